/*
 * Drives the fixed-location map screen. The service button either starts the mock service at the
 * camera target with one marker there, or stops it and removes the marker; the state field (1
 * running, 2 stopped) decides which. onViewReady finds the views, initData builds the
 * saved-location list with the save button as its header, and onMapReady restores marker, camera
 * and state and then wires the click, camera and marker listeners. DelayedRefresher and
 * MarkerDragListener read map, marker and state through the static accessors. Joystick move
 * broadcasts replace the marker and move the camera, and saving writes a row to saved_location and
 * prepends it to the list.
 */
package app.route.saved;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.DatabaseManager;
import app.joystick.JoystickDialog;
import app.joystick.JoystickOverlay;
import app.map.MapAdManager;
import app.map.MapReadyGate;
import app.mock.MockServiceController;
import app.route.RouteSheetCallback;
import app.toast.ToastHelper;
import app.ui.base.ActionReceiver;
import app.ui.base.MapFragment;
import app.ui.util.DisplayUtil;
import app.ui.util.ErrorLogger;
import app.ui.util.StatusBarUtil;

import c.d.b.a.h.i.ec;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.MapsActivity;

import java.util.Arrays;
import java.util.List;

public class FixedLocationFragment extends MapFragment implements View.OnClickListener, MapReadyGate.MapReadyCallback {

    /**
     * Request code for the place search; onActivityResult returns early for every other code.
     */
    static final int RC_SEARCH_LOCATION = 2;
    /**
     * Request code passed when opening the overlay-permission settings screen from the joystick
     * button.
     */
    static final int RC_OVERLAY_PERMISSION = 3;

    /**
     * Each listener is built once per fragment instance and handed this fragment; onViewReady and
     * onMapReady attach them later.
     */
    public GoogleMap.OnCameraIdleListener cameraIdleListener = new DelayedRefresher(this);
    public RecyclerView.ItemDecoration savedListDecoration = new SpacingDecoration(this);
    public SavedLocationAdapter.Callback savedLocationListener = new AdapterCallback(this);
    public GoogleMap.OnMarkerClickListener markerTapListener = new SelectedMarkerTracker(this);
    /**
     * Installed as the presenter's callback in onMapReady; it detaches itself after its first
     * camera restore.
     */
    public MapAdManager.AdCallback locationListener = new MarkerDragListener(this);
    public FloatingActionButton serviceFab;
    /**
     * 1 while the mock service runs, 2 when stopped, and 0 until onMapReady sets it;
     * updateServiceFab and the service button branch on it.
     */
    public int state;
    public MockServiceController mockController;

    public RecyclerView savedList;
    public SavedLocationAdapter adapter;
    public Button saveButton;
    public RouteSheetCallback sheetCallback;
    public RewardedVideoAd rewardedAd;
    public JoystickMoveReceiver joystickReceiver;

    public BottomSheetBehavior<RecyclerView> bottomSheet;
    /**
     * The single fixed-location marker, or null while stopped; it is always removed before
     * placeMarker replaces it.
     */
    public Marker marker;
    public MapsActivity mapsActivity;

    public FloatingActionButton joystickFab;
    public FloatingActionButton refreshFab;


    @Override
    public void initData() {
        // Needs savedList and saveButton already found by onViewReady, since both are used below.
        mapsActivity = (MapsActivity) getActivity();
        SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        // The gate is handed this fragment as its MapReadyCallback, which is how onMapReady gets
        // the map.
        new MapReadyGate(fragment, this);
        adapter = new SavedLocationAdapter(savedList);
        // The header takes adapter position 0, so saved locations start at position 1. The save
        // path's notifyItemInserted(1) and SpacingDecoration's special case for positions 0 and 1
        // both rely on this.
        adapter.headerView = saveButton;
        adapter.notifyItemInserted(0);
        adapter.callback = savedLocationListener;
        savedList.setAdapter(adapter);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fixed, parent, false);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        serviceFab = view.findViewById(R.id.fab_service);
        joystickFab = view.findViewById(R.id.fab_joystick);
        refreshFab = view.findViewById(R.id.fab_refresh);
        savedList = view.findViewById(R.id.rv_saved_location);

        // Place the search bar 12dp below the status bar.
        View searchBar = view.findViewById(R.id.search_bar);
        // The cast requires the search bar's parent to be a CoordinatorLayout; any other parent
        // throws ClassCastException.
        ViewGroup.MarginLayoutParams params = (CoordinatorLayout.LayoutParams) searchBar.getLayoutParams();
        int statusBarHeight = StatusBarUtil.getStatusBarHeight();
        params.topMargin = DisplayUtil.dpToPx(12f) + statusBarHeight;
        searchBar.setLayoutParams(params);

        // Orientation 1 is LinearLayoutManager.VERTICAL, not reversed.
        savedList.setLayoutManager(new LinearLayoutManager(context, 1, false));
        savedList.addItemDecoration(savedListDecoration);

        // Inflated with savedList only for its layout params and not attached; initData gives it
        // to the adapter as the header.
        View header = LayoutInflater.from(context).inflate(R.layout.header_saved_location, savedList, false);
        saveButton = header.findViewById(R.id.btn_save);
        // BottomSheetBehavior.from throws IllegalArgumentException unless savedList's layout
        // params carry a BottomSheetBehavior.
        bottomSheet = BottomSheetBehavior.from(savedList);
    }

    @Override
    public void onMapReady(SupportMapFragment fragment, GoogleMap map) {
        super.onMapReady(fragment, map);

        mockController = MockServiceController.getController(1);

        // A null saved location falls back to 0,0 so the camera move below still has a target.
        LatLng location = ec.getFixedLatLng();
        if (location == null) {
            location = new LatLng(0, 0);
        }
        // The marker is only restored while the service runs; the camera moves to the location
        // either way.
        if (mockController.isRunning()) {
            placeMarker(location);
        }

        // Zoom comes from the "map_zoom" preference, with the map's current zoom as the default.
        float zoom = ec.getPreference("map_zoom", this.map.getCameraPosition().zoom);
        this.map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, zoom));

        // State mirrors the controller, so reopening the screen while the service runs shows the
        // stop icon and the joystick button.
        if (mockController.isRunning()) {
            state = 1;
        } else {
            state = 2;
        }
        updateServiceFab();
        if (state == 1) {
            if (!joystickFab.isShown()) {
                joystickFab.show();
            }
            // An overlay left on from an earlier screen keeps moving the marker and camera.
            if (JoystickOverlay.Holder.INSTANCE.view != null) {
                registerJoystickReceiver();
            }
        } else {
            if (joystickFab.isShown()) {
                joystickFab.hide();
            }
        }
        serviceFab.show();

        View root = getView();
        root.findViewById(R.id.iv_menu).setOnClickListener(this);
        root.findViewById(R.id.tv_search).setOnClickListener(this);
        // The callback records userExpanded, which the save path reads before half-expanding the
        // sheet.
        sheetCallback = new RouteSheetCallback();
        bottomSheet.setBottomSheetCallback(sheetCallback);
        serviceFab.setOnClickListener(this);
        joystickFab.setOnClickListener(this);
        refreshFab.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        this.map.setOnCameraIdleListener(cameraIdleListener);
        this.map.setOnMarkerClickListener(markerTapListener);
        // Routes the presenter's ad callbacks to MarkerDragListener, which keeps and restores the
        // camera target.
        mapsActivity.getPresenter().callback = locationListener;
    }

    /**
     * Returns true only when the service was started. The checks run in order (mock-location app,
     * other mock running, map present, camera target), and each failure returns false before
     * state, marker or service change. For example, a null map returns false without any toast or
     * log.
     */
    public final boolean startFixedLocation() {
        ErrorLogger.log("fixed_start_prepare");

        if (!ec.isMockLocationApp()) {
            ec.openMockLocationGuide();
            ErrorLogger.log("fixed_start_block_dev");
            return false;
        }
        if (mockController.isOtherRunning()) {
            ToastHelper.show(R.string.disable_route_mock);
            ErrorLogger.log("fixed_start_block_stop_route");
            return false;
        }

        if (map == null) {
            return false;
        }
        LatLng latLng = map.getCameraPosition().target;
        if (latLng == null) {
            ToastHelper.show(R.string.please_try_again);
            return false;
        }

        // The target is saved before the service starts; onMapReady restores the marker and camera
        // from this saved location.
        ec.saveFixedLatLng(latLng.latitude, latLng.longitude);
        // The previous marker gets remove() before a new one is placed, keeping one marker field in
        // use.
        if (marker != null) {
            marker.remove();
        }
        placeMarker(latLng);

        // The service starts only after the marker is in place; state 1 and the stop icon follow.
        mockController.start(context);
        state = 1;
        updateServiceFab();

        if (!joystickFab.isShown()) {
            joystickFab.show();
        }
        MapAdManager adManager = mapsActivity.getPresenter();
        InterstitialAd interstitialAd = adManager.interstitialAd;
        // The interstitial shows only when it exists and has loaded; the success log is written
        // either way.
        if (interstitialAd != null && interstitialAd.loader.isLoaded()) {
            adManager.interstitialAd.loader.show();
        }
        ErrorLogger.log("fixed_start_succeed");
        return true;
    }

    /**
     * State 1 gives the accent tint with the stop icon; every other value, including 0, gives the
     * light primary tint with the start icon.
     */
    public final void updateServiceFab() {
        if (state == 1) {
            serviceFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            serviceFab.setImageResource(R.drawable.ic_stop);
        } else {
            serviceFab.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryLight)));
            serviceFab.setImageResource(R.drawable.ic_start);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_SEARCH_LOCATION) {
            return;
        }
        // Any other result code (for example a cancel) falls through without a message.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                ToastHelper.show(R.string.error);
                return;
            }
            Place place;
            try {
                place = Autocomplete.getPlaceFromIntent(data);
            } catch (Exception ex) {
                ToastHelper.show(R.string.error);
                ErrorLogger.log(ex);
                return;
            }

            // With a viewport, the camera first jumps to fit it with 8dp padding, then
            // animateCamera is given the place's point.
            if (place.getViewport() != null) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(place.getViewport(), DisplayUtil.dpToPx(8f)));
                animateCamera(place.getLatLng());
            } else {
                LatLng latLng = place.getLatLng();
                // Without a viewport, it animates to the point at zoom 17 over 500 ms, with no
                // completion callback.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17f), 500, null);
            }
        } else if (resultCode == 2) {
            // An error result with no intent, or with an empty status message, shows the generic
            // error string instead.
            String message = null;
            if (data != null) {
                message = Autocomplete.getStatusFromIntent(data).getStatusMessage();
            }
            ToastHelper.show(TextUtils.isEmpty(message) ? (CharSequence) getString(R.string.error) : (CharSequence) message);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_menu:
                mapsActivity.openNavigationDrawer();
                break;
            case R.id.tv_search:
                // Places is initialized lazily, on the first search tap.
                if (!Places.isInitialized()) {
                    Places.initialize(MyApplication.appContext, "YOUR_PLACES_API_KEY");
                }
                // Only the two fields onActivityResult reads are requested.
                List<Place.Field> fields = Arrays.asList(Place.Field.LAT_LNG, Place.Field.VIEWPORT);
                Intent intent = new Autocomplete.IntentBuilder(AutocompleteActivityMode.OVERLAY, fields)
                        .build(context);
                startActivityForResult(intent, RC_SEARCH_LOCATION, null);
                break;
            case R.id.fab_service:
                // Only state 2 starts the service; any other value, 1 or 0, takes the stop branch.
                if (state == 2) {
                    // Start
                    if (startFixedLocation()) {
                        int showServiceDesc = ec.getPreference("fixed_succeed_num", 0);
                        // The counter stops at 3: starts that read 0, 1 or 2 store 1, 2 or 3, and
                        // later starts leave 3 unchanged.
                        if (showServiceDesc < 3) {
                            ec.putPreference("fixed_succeed_num", showServiceDesc + 1);
                        }
                    }
                } else {
                    // Stop
                    if (marker != null) {
                        marker.remove();
                        // Nulled so later code does not act on a marker that has already had remove().
                        marker = null;
                    }
                    // The stop order is: remove the marker, stop the service, set state 2, hide
                    // the overlay, then hide both buttons.
                    mockController.stop(context);
                    state = 2;
                    updateServiceFab();
                    JoystickOverlay.Holder.INSTANCE.hide();
                    hideJoystickFab();
                    hideRefreshFab();
                }
                break;
            case R.id.fab_joystick:
                ErrorLogger.log("joystick_start_prepare");
                // On API 23 and up, drawing over other apps needs permission. Without it, the
                // dialog offers the settings screen and the joystick is not opened.
                if (Build.VERSION.SDK_INT >= 23 && !Settings.canDrawOverlays(context)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.permission_title);
                    builder.setMessage(R.string.joystick_permission_msg);
                    builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
                        startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:com.garritia.privgpslite")), RC_OVERLAY_PERMISSION);
                    });
                    builder.show();
                    ErrorLogger.log("joystick_start_block_draw_over");
                    break;
                }
                // The receiver is registered before the dialog opens, so overlay moves reach the
                // marker; registering twice is a no-op.
                registerJoystickReceiver();
                new JoystickDialog(context, this).show();
                break;
            case R.id.fab_refresh:
                if (startFixedLocation()) {
                    hideRefreshFab();
                }
                break;
            case R.id.btn_save:
                // The dialog opens at the camera target. Its save callback inserts the row; insert
                // returns -1 on failure, and that value becomes the SavedLocation's id.
                new SaveLocationDialog(context, map.getCameraPosition().target, savedPlace -> {
                    SQLiteDatabase db = DatabaseManager.open();
                    ContentValues cv = new ContentValues(4);
                    LatLng location = savedPlace.location;
                    long timestamp = System.currentTimeMillis();
                    cv.put("lat", location.latitude);
                    cv.put("lng", location.longitude);
                    cv.put("address", savedPlace.address);
                    cv.put("timestamp", timestamp);
                    long rowId = db.insert("saved_location", null, cv);
                    DatabaseManager.close(db);

                    SavedLocation saved = new SavedLocation(rowId, timestamp, savedPlace);
                    // List index 0 is adapter position 1 because the header holds position 0.
                    adapter.locations.add(0, saved);
                    adapter.notifyItemInserted(1);
                    // State 6 is BottomSheetBehavior.STATE_HALF_EXPANDED; it is applied only if
                    // the user has not expanded the sheet themselves.
                    if (!sheetCallback.userExpanded) {
                        bottomSheet.setState(6);
                    }
                }).show();
                break;
        }
    }


    /**
     * Static accessors used by DelayedRefresher and MarkerDragListener to reach the fragment's
     * state, map and marker.
     */
    public static int getState(FixedLocationFragment fragment) {
        return fragment.state;
    }

    public static GoogleMap getMap(FixedLocationFragment fragment) {
        return fragment.map;
    }

    public static Marker getMarker(FixedLocationFragment fragment) {
        return fragment.marker;
    }

    /**
     * Reached when the camera has settled on the marker, so no refresh is offered.
     */
    public static void onRefreshTimeout(FixedLocationFragment fragment) {
        fragment.hideRefreshFab();
    }

    public static void showRefreshFab(FixedLocationFragment fragment) {
        if (!fragment.refreshFab.isShown()) {
            fragment.refreshFab.show();
        }
    }

    public static SavedLocationAdapter getAdapter(FixedLocationFragment fragment) {
        return fragment.adapter;
    }

    public static MapsActivity getMapsActivity(FixedLocationFragment fragment) {
        return fragment.mapsActivity;
    }

    /**
     * Keeps a single marker field: the old marker gets remove(), then the new one is placed.
     */
    public static void moveMarker(FixedLocationFragment fragment, LatLng location) {
        Marker marker = fragment.marker;
        if (marker != null) {
            marker.remove();
        }
        fragment.placeMarker(location);
    }


    /**
     * A tapped saved place: the camera moves there, as goto and long click do.
     */
    public void selectLocation(LatLng latLng) {
        animateCamera(latLng);
    }

    /**
     * Registers at most one receiver. onDestroyView unregisters it and resets the field to null so
     * a later view can register again.
     */
    public final void registerJoystickReceiver() {
        if (joystickReceiver == null) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(MyApplication.appContext);
            IntentFilter filter = new IntentFilter();
            // The filter action is the same string the receiver passes to ActionReceiver's
            // constructor.
            filter.addAction("com.garritia.privgpslitefixed_joystick_move");
            joystickReceiver = new JoystickMoveReceiver(null);
            manager.registerReceiver(joystickReceiver, filter);
        }
    }

    /**
     * Both hide helpers act only when the button is shown, so calling them twice is harmless.
     */
    public final void hideJoystickFab() {
        if (joystickFab.isShown()) {
            joystickFab.hide();
        }
    }

    public final void hideRefreshFab() {
        if (refreshFab.isShown()) {
            refreshFab.hide();
        }
    }


    @Override
    public void onResume() {
        // super runs last here and in onPause and onDestroy; the fragment manager throws when it
        // does not run.
        if (rewardedAd != null) {
            // Each lifecycle hook forwards to the rewarded ad only when one is set.
            rewardedAd.resume(context);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Unregistered with the view, because the receiver moves this view's marker and map.
        if (joystickReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(joystickReceiver);
            joystickReceiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (rewardedAd != null) {
            rewardedAd.destroy(context);
        }
        super.onDestroy();
    }

    /**
     * Overwrites the marker field without removing the old marker, so callers remove it first. The
     * anchor (0.5, 1) puts the bottom centre of the icon on the point. The snippet shows latitude
     * and longitude cast to float, dropping digits beyond float precision.
     */
    public final void placeMarker(LatLng location) {
        MarkerOptions options = new MarkerOptions();
        options.position(location);
        options.anchorU = 0.5f;
        options.anchorV = 1.0f;
        options.title = getString(R.string.map_marker_title);
        options.snippet = (float) location.latitude + " " + (float) location.longitude;
        marker = map.addMarker(options);
    }


    /**
     * Handles joystick broadcasts: a move action carrying a latLng extra replaces the marker and
     * jumps the camera there without animation.
     */
    public class JoystickMoveReceiver extends ActionReceiver {

        public JoystickMoveReceiver(DelayedRefresher fixedLocationFragment) {
            super("com.garritia.privgpslitefixed_joystick_move");
        }


        @Override
        public void onAction(Context context, Intent intent, String action) {
            String actionType = getActionType(intent);
            // Other action types, and a move without a latLng extra, are ignored.
            if (!"com.garritia.privgpsliteaction_type_move".equals(actionType)) {
                return;
            }
            LatLng destination = intent.getParcelableExtra("latLng");
            if (destination == null) {
                return;
            }
            moveMarker(FixedLocationFragment.this, destination);
            map.moveCamera(CameraUpdateFactory.newLatLng(destination));
        }

    }
}
