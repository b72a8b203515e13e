/*
 * Drives the route-simulation screen: a map with a bottom-sheet list of saved routes, where the
 * user selects a route, draws it, and starts or stops a mock-location service along it.
 * MapReadyGate calls onMapReady, which wires the adapter, the bottom sheet, the click and camera
 * listeners, and the ad callback, then runs any queued pendingActions. Selecting a route goes
 * through switchRoute. Drawn overlays are cached per route name in three maps, so switching
 * between routes toggles visibility instead of re-adding shapes. While the selected route is the
 * running one, a single-thread scheduler polls the mocked coordinates and moves a location marker
 * on the main thread. New routes come back from RouteCreateActivity through onActivityResult.
 */
package app.route;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import c.d.b.a.h.i.ec;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.gson.Gson;
import com.google.maps.android.ui.IconGenerator;

import app.db.DatabaseManager;
import app.db.RoutePositionListTypeB;
import app.rate.state.FeedbackReceiver;
import app.rate.state.RateStateStore;
import app.feedback.FeedbackReporter;
import app.rate.dialog.RateDialogHelper;
import app.ui.base.MapFragment;
import app.map.MapAdManager;
import app.map.MapReadyGate;
import app.mock.MockDefaults;
import app.mock.MockServiceController;
import route.directions.RouteDocument;
import app.ui.util.DisplayUtil;
import app.ui.util.ErrorLogger;
import app.ui.util.StatusBarUtil;
import app.ui.util.ThreadUtil;
import app.databinding.TitledPanelBinding;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.map.MapsActivity;
import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;
import com.garritia.privgpslite.modules.map.route.RoutePositionBean;
import com.garritia.privgpslite.modules.map.route.create.RouteCreateActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RouteFragment extends MapFragment implements View.OnClickListener, MapReadyGate.MapReadyCallback {
    public RewardedVideoAd rewardedAd;
    public FeedbackReceiver feedbackReceiver;
    /**
     * Work that needs the map is queued here; onMapReady runs each entry once and then empties the
     * list.
     */
    public List<Runnable> pendingActions;
    public FloatingActionButton serviceButton;
    public RecyclerView routeList;
    public IconGenerator labelFactory;
    public MockServiceController locationManager;
    public BottomSheetBehavior<RecyclerView> bottomSheet;
    public Button createButton;
    public RouteSheetCallback bottomSheetCallback;
    public MapsActivity mapsActivity;
    public RouteAdapter routeAdapter;
    public String selectedRouteName;
    public String runningRouteName;
    /**
     * Despite its name, this is the single marker that shows the current mocked position while
     * tracking; it is null whenever tracking has not produced a fix.
     */
    public Marker runningPolyline;
    /**
     * Tracking executor; it exists only while the selected route is the running one, and it is
     * shut down and nulled in updateServiceButtonState and onDestroyView.
     */
    public ScheduledExecutorService scheduler;

    /**
     * These three camera-state flags are written by the camera listeners and by onCameraIdle.
     */
    public boolean userGesture;
    public float zoom;
    public boolean following;

    /**
     * Detailed leg-by-leg route lines, keyed by route name, built lazily by showRouteArea.
     */
    public HashMap<String, Polyline> routeAreas = new HashMap<>();
    /**
     * Simplified overview lines, keyed by route name, built lazily by showRoutePolyline.
     */
    public HashMap<String, Polyline> routePolylines = new HashMap<>();
    /**
     * Numbered waypoint markers for each route name, built lazily by showRouteMarkers.
     */
    public HashMap<String, List<Marker>> routeMarkers = new HashMap<>();

    public RecyclerView.ItemDecoration scrollListener = new RouteItemDecoration(this);
    public RouteAdapter.RouteActionListener routeItemListener = new RouteItemClickListener(this);
    /**
     * Although named as an idle listener, this is registered as the camera move-started listener;
     * reason 1 is the map's gesture reason, so only user drags and pinches set userGesture.
     */
    public GoogleMap.OnCameraMoveStartedListener cameraIdleListener = reason -> {
        // if is gesture
        if (reason == 1) {
            userGesture = true;
            if (!following && selectedRouteName != null) {
                // record zoom
                zoom = map.getCameraPosition().zoom;
            }
        } else {
            userGesture = false;
        }
    };
    public GoogleMap.OnCameraIdleListener cameraMoveListener = new RouteRefreshScheduler(this);
    public MapAdManager.AdCallback mapCallback = new RouteMapCallback(this);

    /**
     * Makes routeItem the visible route and frames it; routeName is the previously shown route, or
     * null when nothing needs hiding.
     */
    public final void switchRoute(RouteItem routeItem, String routeName, boolean animate) {
        // When the same route is passed again, the overlays are left as they are and only the
        // camera is refitted below.
        if (!routeItem.name.equals(routeName)) {
            // hide lastRoute
            if (routeName != null) {
                hideRoutePolyline(routeName);
                Polyline area = routeAreas.get(routeName);
                if (area != null) {
                    area.setVisible(false);
                }
                hideRouteMarkers(routeName);
            }

            // route without path
            if (routeItem.routeDocument == null) return;

            // show polyline route
            showRoutePolyline(routeItem);

            // show waypoints
            showRouteMarkers(routeItem);
        }

        // The camera fits the route's bounds with 50 dp of padding on every side, over 500 ms when
        // animated and instantly otherwise.
        final RouteDocument route = routeItem.routeDocument;
        if (route == null) return;

        if (animate) {
            // focus on selected route
            final LatLngBounds bounds = route.bounds;
            final int padding = DisplayUtil.dpToPx(50);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), 500, null);
        } else {
            // focus on selected route, no animation
            final LatLngBounds bounds = route.bounds;
            final int padding = DisplayUtil.dpToPx(50);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        }

    }

    // moves the camera to the running route, or to the saved position and zoom
    public void initCameraPosition() {
        // While the service runs, the stored mock route name is looked up in the adapter and
        // selected; passing null as the previous name means nothing is hidden first.
        if (locationManager.isRunning()) {
            String routeName = ec.getMockRouteName();
            RouteItem routeItem = routeAdapter.findRoute(routeName);
            selectedRouteName = routeItem.name;
            switchRoute(routeItem, null, false);
        } else {
            LatLng savedLatLng = ec.getFixedLatLng();
            // Without a saved fixed position the camera falls back to latitude 0, longitude 0; the
            // zoom falls back to the current zoom when "map_zoom" was never saved.
            LatLng target = savedLatLng == null ? new LatLng(0.0, 0.0) : savedLatLng;
            float savedZoom = ec.getPreference("map_zoom", map.getCameraPosition().zoom);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, savedZoom));
        }
    }

    /////////////////
    // ADD NEW ROUTE
    ////////////////
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call made by the create-route button
        // in onClick.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && map != null) {
                // new saved route
                String routeName = data.getStringExtra("routeName");

                // db
                // found saved route
                RouteItem routeItem = null;
                SQLiteDatabase db = DatabaseManager.open();
                // only fetch route via the newly added name
                Cursor cursor = ec.queryAll(db,
                        "route", "routeName = ?", new String[]{routeName});
                int nameIdx = cursor.getColumnIndex("routeName");
                int speedIdx = cursor.getColumnIndex("speed");
                int endModeIdx = cursor.getColumnIndex("endMode");
                int moveModeIdx = cursor.getColumnIndex("moveMode");
                int timestampIdx = cursor.getColumnIndex("timestamp");
                int positionsIdx = cursor.getColumnIndex("positions");
                Gson gson = new Gson();
                while (cursor.moveToNext()) {
                    routeItem = new RouteItem();
                    routeItem.settings
                            = new RouteConfig(cursor.getInt(speedIdx), cursor.getInt(moveModeIdx), cursor.getInt(endModeIdx));
                    routeItem.name = cursor.getString(nameIdx);
                    // Loading the route's directions runs on the background executor, so
                    // routeDocument may still be null when the item is first shown.
                    ThreadUtil.backgroundExecutor.execute(routeItem::load);
                    long timestamp = cursor.getLong(timestampIdx);
                    String positionsJson = cursor.getString(positionsIdx);
                    // Positions are stored as a JSON array of database beans with separate lat and
                    // lng fields; each bean is turned into a RoutePositionBean holding an address
                    // and a LatLng.
                    List<RouteDatabasePositionBean> databasePositionBeans = gson.fromJson(positionsJson, new RoutePositionListTypeB().getType());
                    List<RoutePositionBean> routePositionBeans = new ArrayList<>(databasePositionBeans.size());
                    for (RouteDatabasePositionBean databasePositionBean : databasePositionBeans) {
                        RoutePositionBean routePositionBean = new RoutePositionBean(
                                databasePositionBean.address,
                                new LatLng(databasePositionBean.lat, databasePositionBean.lng)
                        );
                        routePositionBeans.add(routePositionBean);
                    }
                    routeItem.positions = routePositionBeans;
                }
                cursor.close();
                DatabaseManager.close(db);

                final RouteItem finalRouteItem = routeItem;

                // adapter
                routeAdapter.routes.add(0, finalRouteItem);
                // The new route goes to the front of the list, but is announced at adapter
                // position 1, because position 0 was given to the header row in onMapReady.
                routeAdapter.notifyItemInserted(1);
                // The sheet is raised to half height to reveal the new route unless the user has
                // already expanded it themselves.
                if (!bottomSheetCallback.userExpanded) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab_service:
                // if selected route is running, stop
                if (runningRouteName != null && runningRouteName.equals(selectedRouteName)) {
                    // stop
                    locationManager.stop(context);
                    runningRouteName = null;
                    routeAdapter.setRunningRoute(runningRouteName);
                    updateServiceButtonState();
                } else {
                    ErrorLogger.log("route_start_prepare");
                    if (selectedRouteName == null) {
                        // With the header counted, a total of 1 means there are no saved routes,
                        // so the user is asked to create one instead of selecting one.
                        if (routeAdapter.routes.size() + 1 == 1) {
                            // 尝试开启无客户被存储的路线时，提示先创建新路线
                            app.toast.ToastHelper.show(R.string.route_start_need_create);
                            ErrorLogger.log("route_start_block_need_created");
                        } else {
                            // 尝试开启无被选中的路线时，提示先选中要开启的路线
                            app.toast.ToastHelper.show(R.string.route_start_need_select);
                            ErrorLogger.log("route_start_block_need_selected");
                        }
                        return;
                    }

                    // 在真机内开启模拟时，提示开启开发者选项
                    if (!ec.isMockLocationApp()) {
                        ec.openMockLocationGuide();
                        ErrorLogger.log("route_start_block_dev");
                        return;
                    }

                    // 定点模拟运行时，提示先关闭定点模拟
                    if (locationManager.isOtherRunning()) {
                        app.toast.ToastHelper.show(R.string.disable_fixed_mock);
                        ErrorLogger.log("route_start_block_stop_fixed");
                        return;
                    }

                    // 开启与已开启模拟不同的路线，提示先关闭当前已开启的路线。
                    if (runningRouteName != null && !runningRouteName.equals(selectedRouteName)) {
                        app.toast.ToastHelper.show(R.string.route_prepare_start_has_running);
                        ErrorLogger.log("route_start_block_stop_running_route");
                        return;
                    }

                    // check route
                    final RouteItem routeItem = routeAdapter.findRoute(selectedRouteName);
                    final RouteDocument routeDocument = routeItem.routeDocument;
                    if (routeDocument == null) return;

                    // if map ready
                    if (map == null) return;

                    // 激励广告
                    if (mapsActivity.getPresenter().shouldHideAds() || RateStateStore.getInstance().isRewardActive()) {
                        startRouteService();
                    } else {
                        final BottomSheetDialog dialog = new BottomSheetDialog(context);
                        TitledPanelBinding binder = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.bottom_sheet_route_premium, null, false);
                        binder.includedBinding.setRating(1);
                        View.OnClickListener listener = v -> {
                            // Every option dismisses the sheet first, so it cannot stay open under
                            // the ad, the rate dialog or another screen.
                            dialog.dismiss();
                            switch (v.getId()) {
                                case R.id.tv_watch:
                                    final MapAdManager presenter = mapsActivity.getPresenter();
                                    rewardedAd = presenter.getRewardedAd();
                                    // If no rewarded ad object exists, the tap does nothing; if
                                    // one exists but is not loaded yet, an exit ad is shown and
                                    // the route starts without waiting for a reward.
                                    if (rewardedAd != null) {
                                        if (rewardedAd.isLoaded()) {
                                            rewardedAd.setRewardedVideoAdListener(new RouteAdListener(this, presenter));
                                            rewardedAd.show();
                                        } else {
                                            presenter.showExitAd();
                                            startRouteService();
                                        }
                                    }
                                    break;
                                case R.id.tv_rate:
                                    // The receiver is registered before the rate dialog or
                                    // feedback screen opens, so their result broadcasts can be
                                    // received when the user comes back.
                                    registerMarketReceiver();
                                    RateDialogHelper.getInstance().showRateDialog(context, 52);
                                    break;
                                case R.id.tv_upgrade:
                                    mapsActivity.openPremium();
                                    break;
                                case R.id.tv_feedback:
                                    registerMarketReceiver();
                                    FeedbackReporter.getInstance().openFeedbackActivity(2, 5);
                                    break;
                            }
                        };
                        binder.subtitleView.setOnClickListener(listener);
                        binder.titleView.setOnClickListener(listener);
                        binder.includedBinding.titleView.setOnClickListener(listener);
                        binder.includedBinding.subtitleView.setOnClickListener(listener);
                        dialog.setContentView(binder.getRoot());
                        dialog.show();

                        // This event is logged when the sheet is shown, not when the user picks an
                        // option.
                        ErrorLogger.log("route_start_block_premium");
                    }
                }
                break;


            case R.id.btn_create_route:
                startActivityForResult(new Intent(context, RouteCreateActivity.class), 1);
                break;

            case R.id.iv_menu:
                mapsActivity.openNavigationDrawer();
                break;
        }
    }

    @Override
    public void onDestroy() {
        // The rewarded ad and the local receiver are released before super.onDestroy, while
        // context is still usable.
        if (rewardedAd != null) {
            rewardedAd.destroy(context);
        }
        if (feedbackReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(feedbackReceiver);
            feedbackReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing each item's load callback stops background route loads that finish later from
        // calling back into a destroyed view.
        if (routeAdapter != null && routeAdapter.routes != null) {
            for (RouteItem item : routeAdapter.routes) {
                item.loadCallback = null;
            }
        }
        // Location tracking stops with the view, as in the "show start" branch of
        // updateServiceButtonState(); a re-created screen starts its own.
        if (scheduler != null) {
            scheduler.shutdownNow();
            scheduler = null;
        }
        super.onDestroyView();
    }

    public final void registerMarketReceiver() {
        // Registration is idempotent: repeated rate or feedback taps reuse the one receiver until
        // onDestroy unregisters it.
        if (feedbackReceiver != null) {
            return;
        }
        // The receiver is registered with the application context, so it is not tied to this
        // fragment's view lifecycle.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(MyApplication.appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garritia.privgpsliterate_open_market");
        filter.addAction("com.garritia.privgpslitefeedback");
        feedbackReceiver = new FeedbackReceiver();
        broadcastManager.registerReceiver(feedbackReceiver, filter);
    }

    @Override
    public void onPause() {
        // The rewarded ad follows the fragment's pause and resume, which the ad SDK expects from
        // its host.
        if (rewardedAd != null) {
            rewardedAd.pause(context);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (rewardedAd != null) {
            rewardedAd.resume(context);
        }
        super.onResume();
    }

    public final void updateServiceButtonState() {
        // The stop look and location tracking apply only while the running route is also the
        // selected route; selecting another route reverts to the start look and stops tracking.
        if (runningRouteName != null && runningRouteName.equals(selectedRouteName)) {
            // show stop
            serviceButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
            serviceButton.setImageResource(R.drawable.ic_stop);

            // track location
            scheduler = Executors.newSingleThreadScheduledExecutor();
            // The first poll runs 1500 ms after scheduling, and each later poll starts 1000 ms
            // after the previous one has finished.
            scheduler.scheduleWithFixedDelay(new LocationTracker(), 1500, 1000, TimeUnit.MILLISECONDS);
        } else {
            // show start
            serviceButton.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimaryLight)));
            serviceButton.setImageResource(R.drawable.ic_start);

            // stop tracking and remove location marker
            if (scheduler != null) {
                scheduler.shutdownNow();
                scheduler = null;
            }
            if (runningPolyline != null) {
                runningPolyline.remove();
                runningPolyline = null;
            }
        }
    }

    /**
     * Runs on the scheduler thread; it only reads shared state there, and every change to fields
     * or to the map is posted to the main thread.
     */
    private class LocationTracker implements Runnable {
        @Override
        public void run() {
            if (runningRouteName == null) return;

            // 行走结束，删除轨迹
            // Checked before the position: the service puts back 181 as soon as it stops.
            if (MockDefaults.routeRunState == 2) {
                ThreadUtil.runOnMain(() -> {
                    runningRouteName = null;
                    routeAdapter.setRunningRoute(runningRouteName);

                    // update view
                    updateServiceButtonState();
                });
                return;
            }

            double lat = MockDefaults.mockedLat, lng = MockDefaults.mockedLng;
            // 181.0 marks an invalid coordinate
            if (lat == 181.0 || lng == 181.0) return;

            LatLng latLng = new LatLng(lat, lng);
            // On the first valid fix the icon bitmap is drawn at the drawable's intrinsic size on
            // this worker thread, and only adding the marker is posted to the main thread.
            if (runningPolyline == null) {
                Drawable drawable = getResources().getDrawable(R.drawable.ic_map_location, MyApplication.appContext.getTheme());

                Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                ThreadUtil.runOnMain(() -> {
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    // The anchor is centred so the dot sits over the coordinate, and z-index 2
                    // keeps it above the route's markers and lines, which keep the default of 0.
                    markerOptions.anchorU = 0.5f;                     // anchor at center
                    markerOptions.anchorV = 0.5f;
                    markerOptions.icon = BitmapDescriptorFactory.fromBitmap(bitmap);
                    runningPolyline = map.addMarker(markerOptions);
                    runningPolyline.setZIndex(2.0f);

                    RouteItem routeItem = routeAdapter.findRoute(runningRouteName);
                    // While tracking, the detailed leg line replaces the overview line of the
                    // running route, and the camera zooms to level 16 on the first fix.
                    showRouteArea(routeItem);
                    hideRoutePolyline(routeItem.name);

                    // animate to track
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16.0f));
                });
            } else {
                ThreadUtil.runOnMain(() -> {
                    // This is checked again on the main thread because the stop path may have
                    // removed and nulled the marker after this update was posted.
                    if (runningPolyline != null) {
                        runningPolyline.setPosition(latLng);
                    }
                });
            }

        }
    }

    @Override
    public void initData() {
        // The map fragment is handed to MapReadyGate with this fragment as its callback; all
        // map-dependent setup happens in onMapReady.
        mapsActivity = (MapsActivity) getActivity();

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        new MapReadyGate(mapFragment, this);
    }

    @Override
    public void onCameraIdle() {
        // When a route is selected and not yet being followed, the first idle swaps its overview
        // line for the detailed leg line; following then stays true, so later idles change
        // nothing.
        if (selectedRouteName != null) {
            if (!following) {
                // restore route area
                following = true;
                RouteItem routeItem = routeAdapter.findRoute(selectedRouteName);
                if (routeItem.routeDocument != null) {
                    showRouteArea(routeItem);
                    hideRoutePolyline(routeItem.name);
                }
            }
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_route, container, false);
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        serviceButton = view.findViewById(R.id.fab_service);
        routeList = view.findViewById(R.id.rv_saved_route);

        // margin top
        View searchBar = view.findViewById(R.id.search_bar);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) searchBar.getLayoutParams();
        // The search bar's top margin is the status bar height plus 13 dp, so the bar sits below
        // the status bar.
        params.topMargin = StatusBarUtil.getStatusBarHeight()
                + DisplayUtil.dpToPx(13);
        searchBar.setLayoutParams(params);

        // linearLayoutManager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        routeList.setLayoutManager(linearLayoutManager);

        routeList.addItemDecoration(scrollListener);

        // header
        View header = LayoutInflater.from(context).inflate(R.layout.header_create_route, routeList, false);
        createButton = header.findViewById(R.id.btn_create_route);
    }

    @Override
    public void onMapReady(SupportMapFragment mapFragment, GoogleMap googleMap) {
        // super.onMapReady runs first because everything after it uses map.
        super.onMapReady(mapFragment, googleMap);

        labelFactory = new IconGenerator(context);
        labelFactory.setStyle(3);

        // The route list view itself is the bottom sheet, so BottomSheetBehavior is taken from
        // routeList.
        bottomSheet = BottomSheetBehavior.from(routeList);

        locationManager = MockServiceController.getController(2/*RouteMode*/);
        // recycler stuff
        routeAdapter = new RouteAdapter(routeList);
        routeAdapter.headerView = createButton;
        routeAdapter.notifyItemInserted(0);
        routeAdapter.listener = routeItemListener;
        routeList.setAdapter(routeAdapter);
        routeList.getViewTreeObserver().addOnGlobalLayoutListener(new RouteLayoutListener(this));

        // running route
        serviceButton.show();
        // If the service is already running, for example when the screen is reopened, the running
        // route is restored and preselected in the adapter.
        if (locationManager.isRunning()) {
            runningRouteName = ec.getMockRouteName();
            routeAdapter.setRunningRoute(runningRouteName);
            // 行走中，自动选择运行中路线并定位
            routeAdapter.selectedName = runningRouteName;
        } else {
            runningRouteName = null;
        }

        // bottom sheet
        bottomSheetCallback = new RouteSheetCallback();
        bottomSheet.addBottomSheetCallback(bottomSheetCallback);

        // clicks
        serviceButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        getView().findViewById(R.id.iv_menu).setOnClickListener(this);

        // map
        map.setOnCameraMoveStartedListener(cameraIdleListener);
        map.setOnCameraIdleListener(cameraMoveListener);

        mapsActivity.getPresenter().callback = mapCallback;

        // pending operations
        if (pendingActions != null) {
            for (Runnable pendingAction : pendingActions) {
                pendingAction.run();
            }
            pendingActions.clear();
        }
    }

    /**
     * Shows the detailed line, built from every step's points in every leg in order; once built it
     * is cached and later calls only make it visible again.
     */
    public final void showRouteArea(RouteItem routeItem) {
        Polyline routeArea = routeAreas.get(routeItem.name);
        if (routeArea != null) {
            routeArea.setVisible(true);
        } else {
            RouteDocument routeDocument = routeItem.routeDocument;
            if (routeDocument == null) return;

            PolylineOptions opt = new PolylineOptions();
            opt.geodesic = true;
            opt.endCap(new RoundCap());
            opt.startCap(new RoundCap());
            for (List<List<LatLng>> legPoints : routeDocument.legs) {
                for (List<LatLng> stepPoints : legPoints) {
                    opt.addAll(stepPoints);
                }
            }

            routeAreas.put(routeItem.name, map.addPolyline(opt));
        }
    }

    /**
     * Hiding only changes visibility; the cached polyline stays on the map for the next
     * showRoutePolyline.
     */
    public final void hideRoutePolyline(String routeName) {
        Polyline routePolyline = routePolylines.get(routeName);
        if (routePolyline != null) routePolyline.setVisible(false);
    }

    /**
     * Shows the simplified overview path; it is created once per route name and only made visible
     * again afterwards.
     */
    public final void showRoutePolyline(RouteItem routeItem) {
        Polyline polyline = routePolylines.get(routeItem.name);
        if (polyline != null) {
            polyline.setVisible(true);
        } else {
            RouteDocument routeDocument = routeItem.routeDocument;
            if (routeDocument == null) return;

            PolylineOptions opt = new PolylineOptions();
            opt.geodesic = true;
            opt.endCap(new RoundCap());
            opt.startCap(new RoundCap());
            opt.addAll(routeDocument.overviewPath);

            routePolylines.put(routeItem.name, map.addPolyline(opt));
        }
    }

    /**
     * Waypoint markers are numbered from 1 in list order, so a route with three positions gets
     * labels 1, 2 and 3.
     */
    public final void showRouteMarkers(RouteItem routeItem) {
        List<Marker> markers = routeMarkers.get(routeItem.name);
        if (markers != null) {
            for (Marker marker : markers) {
                marker.setVisible(true);
            }
        } else {
            // A route with an empty positions list caches an empty marker list, so nothing is
            // drawn for it.
            List<RoutePositionBean> routePositions = routeItem.positions;
            markers = new ArrayList<>(routePositions.size());
            for (int i = 0; i < routePositions.size(); i++) {
                MarkerOptions options = new MarkerOptions();
                options.position(routePositions.get(i).getLatLng());
                options.icon = BitmapDescriptorFactory.fromBitmap(labelFactory.makeIcon(String.valueOf(i + 1)));
                markers.add(map.addMarker(options));
            }
            routeMarkers.put(routeItem.name, markers);
        }
    }

    /**
     * Same visibility-only pattern as hideRoutePolyline, applied to the detailed line.
     */
    public void hideRouteArea(String routeName) {
        Polyline routeArea = routeAreas.get(routeName);
        if (routeArea != null) {
            routeArea.setVisible(false);
        }
    }

    public final void hideRouteMarkers(String routeName) {
        List<Marker> markers = routeMarkers.get(routeName);
        if (markers != null) {
            for (Marker marker : markers) {
                marker.setVisible(false);
            }
        }
    }

    public final void startRouteService() {
        // store selected route name
        String routeName = selectedRouteName;
        // The selected route name is saved under "route_name" before the service starts.
        ec.editPreferences().putString("route_name", routeName).apply();
        runningRouteName = selectedRouteName;
        routeAdapter.setRunningRoute(runningRouteName);

        // start service
        locationManager.start(context);

        updateServiceButtonState();
        ErrorLogger.log("route_start_succeed");
        // The success counter stops at 3: counts 0, 1 and 2 are incremented and saved, and from 3
        // on nothing is written.
        int num = ec.getPreference("route_succeed_num", 0);
        if (num < 3) {
            num++;
            ec.putPreference("route_succeed_num", num);
        }
    }
}
