/*
 * Base for fragments that show a Google map. Once the map is ready it stores the map, applies
 * padding, listens for long clicks, registers a local broadcast receiver and wires the zoom
 * buttons. Long clicks and goto broadcasts move the camera, and map type broadcasts restyle the
 * map. A zoom button click blocks further clicks until the camera callback reports the animation
 * finished or cancelled, and only a zoom in calls the onCameraIdle hook. onDestroyView saves a
 * capped zoom and unregisters the receiver that onMapReady registered.
 */
package app.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.map.MapReadyGate;
import app.ui.util.ErrorLogger;

import c.d.b.a.h.i.ec;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.view.MapPaddingBehavior;

public abstract class MapFragment extends BaseFragment
        implements MapReadyGate.MapReadyCallback, GoogleMap.OnMapLongClickListener {

    /**
     * Null until onMapReady runs; animateCamera checks for this before it uses the map.
     */
    public GoogleMap map;

    /**
     * Created and registered in onMapReady, and unregistered in onDestroyView.
     */
    public MapActionReceiver actionReceiver;

    @Override
    public void onMapReady(SupportMapFragment mapFragment, GoogleMap googleMap) {
        map = googleMap;
        // The padding comes from the behavior attached to the map fragment's own view.
        MapPaddingBehavior.findBehavior(mapFragment.getView())
                .setMapPadding(googleMap);
        map.setOnMapLongClickListener(this);
        ec.setUpMap(map);

        // register a broadcast receiver to listen on map specific actions
        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(MyApplication.appContext);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.garritia.privgpslitemain_nav");
        actionReceiver = new MapActionReceiver();
        // The receiver is registered with the application context's LocalBroadcastManager, so only
        // broadcasts sent through that same local manager reach it.
        broadcastMgr.registerReceiver(actionReceiver, filter);

        // set OnClickListeners to zoom buttons
        View view = getView();
        ZoomClickListener zoomListener = new ZoomClickListener();
        // One listener serves both buttons and tells them apart by view id, so the two buttons
        // share one animation lock.
        view.findViewById(R.id.imgBtn_zoom_in)
                .setOnClickListener(zoomListener);
        view.findViewById(R.id.imgBtn_zoom_out)
                .setOnClickListener(zoomListener);
    }

    public void animateCamera(LatLng latLng) {
        if (map == null) {
            ErrorLogger.logException(new NullPointerException("animateMapCamera map is null"));
            app.toast.ToastHelper.show(R.string.not_ready_yet);
            return;
        }
        LatLng currentPos = map.getCameraPosition().target;
        // Skips the animation when the camera already targets the point, for example on a second
        // goto to the same LatLng.
        if (currentPos.equals(latLng)) {
            return;
        }
        // Pans over 500 ms and keeps the current zoom, because newLatLng changes only the target.
        // No callback is passed, so a pan does not touch the zoom buttons' lock or onCameraIdle.
        map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 500, null);
    }

    /**
     * Called only after a zoom-in animation finishes or is cancelled, not after pans or zoom out.
     */
    public void onCameraIdle() {
        // empty for subclasses to override
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
        // watch long clicks
        animateCamera(latLng);
    }

    /**
     * Static, so the receiver can call it with the outer fragment; the type string comes straight
     * from the broadcast extra.
     */
    public static void setMapType(MapFragment fragment, String type) {
        ec.applyMapStyle(fragment.map, type);
    }

    @Override
    public void onDestroyView() {
        // The zoom is saved only when the fragment is visible and the map exists, but the receiver
        // is unregistered in every case.
        if (isVisible() && map != null) {
            CameraPosition cameraPos = map.getCameraPosition();
            if (cameraPos != null) {
                // save map settings
                float zoom = Math.min(cameraPos.zoom, 16f); // cap the saved zoom at 16
                SharedPreferences.Editor editor = ec.editPreferences();
                editor.putFloat("map_zoom", zoom);
                editor.apply();
            }
        }
        // unregister the broadcast receiver
        LocalBroadcastManager broadcastMgr = LocalBroadcastManager.getInstance(MyApplication.appContext);
        broadcastMgr.unregisterReceiver(actionReceiver);
        super.onDestroyView();
    }

    private class ZoomClickListener implements View.OnClickListener {

        /**
         * Set before an animation starts and cleared in ZoomCallback.onFinish; while it is set,
         * clicks on either button are ignored.
         */
        public boolean isAnimating;
        /**
         * Marks the running animation as a zoom in, so only that case reaches onCameraIdle.
         */
        public boolean isZoomIn;

        public GoogleMap.CancelableCallback cameraCallback = new ZoomCallback();

        @Override
        public void onClick(View view) {
            // ignore clicks while the map is animating
            if (isAnimating) { return; }
            CameraPosition cameraPos = map.getCameraPosition();
            switch (view.getId()) {
                case R.id.imgBtn_zoom_in:
                    isAnimating = true;
                    isZoomIn = true;
                    // From zoom level 10 this animates to 11 over 300 ms around the current
                    // target.
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(cameraPos.target, cameraPos.zoom + 1),
                            300,
                            cameraCallback
                    );
                    break;
                case R.id.imgBtn_zoom_out:
                    // At or below map.getMinZoomLevel() zoom out does nothing and leaves the buttons unlocked.
                    if (cameraPos.zoom <= map.getMinZoomLevel()) {
                        break;
                    }
                    isAnimating = true;
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(cameraPos.target, cameraPos.zoom - 1),
                            300,
                            cameraCallback
                    );
                    break;
            }
        }

        private class ZoomCallback implements GoogleMap.CancelableCallback {

            @Override
            public void onCancel() {
                // A cancelled animation, such as one interrupted by another camera move, runs the
                // same cleanup, so the buttons do not stay locked.
                onFinish();
            }

            @Override
            public void onFinish() {
                isAnimating = false;
                // A finished zoom out only releases the lock.
                if (!isZoomIn) {
                    return;
                }
                isZoomIn = false;
                onCameraIdle();
            }
        }

    }

    public class MapActionReceiver extends ActionReceiver {

        public MapActionReceiver() {
            // Listens for the same action that onMapReady adds to its filter.
            super("com.garritia.privgpslitemain_nav");
        }

        @Override
        public void onAction(Context context, Intent intent, String action) {
            String actionType = getActionType(intent);
            // A goto needs the fragment to be visible and a latLng extra to be present, while a
            // map type change is applied even when the fragment is not visible.
            if ("com.garritia.privgpsliteaction_type_goto".equals(actionType) && isVisible()) {
                LatLng latLng = intent.getParcelableExtra("latLng");
                if (latLng == null) {
                    return;
                }
                animateCamera(latLng);
            } else if ("com.garritia.privgpsliteaction_type_map_type".equals(actionType)) {
                String type = intent.getStringExtra("mapType");
                setMapType(MapFragment.this, type);
            }
        }
    }
}
