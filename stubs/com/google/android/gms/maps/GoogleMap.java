// Stand-in for the Google Maps SDK's GoogleMap, with the members the app's code calls (camera, min zoom,
// animate and move, padding, markers, polylines, listener setters, map type and style).
// It keeps the camera, padding, markers, polylines and listeners. Camera moves apply at once; an animated move reports its end (`onFinish()`, then camera idle) after its duration on the main
// looper, a plain move reports camera idle on the next turn, and a move that interrupts an animation
// cancels it (`onCancel()`). Code moves start with reason 3 (developer animation), the default
// marker-tap centring with 2; touch gestures on the view (pan, pinch, long press, marker tap and drag)
// start with 1. No tiles: the view is a plain background in the colour of the map type or style.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private static final int MAP_TYPE_NORMAL = 1;
    private static final int MAP_TYPE_SATELLITE = 2;
    private static final int MAP_TYPE_TERRAIN = 3;
    private static final int MAP_TYPE_HYBRID = 4;

    /** Animation finished or cancelled. */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** Camera idle. */
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    /** Camera move started; reason 1 = gesture, 2 = API animation, 3 = developer animation. */
    public interface OnCameraMoveStartedListener {
        void onCameraMoveStarted(int reason);
    }

    /** Long click on the map. */
    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    /** Marker click; true consumes it (no info window, no centring). */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** Marker drag: `a` when a drag starts, `b` when it ends (the marker is already moved). */
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;
    private static final int DEFAULT_ANIMATION_MS = 300;
    private static final int REASON_GESTURE = 1;
    private static final int REASON_API_ANIMATION = 2;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final float density;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private CameraPosition camera = new CameraPosition(new LatLng(0.0, 0.0), MIN_ZOOM);
    private final int[] padding = new int[4];
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private Marker infoWindowMarker;

    private OnCameraIdleListener cameraIdleListener;
    private OnCameraMoveStartedListener cameraMoveStartedListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    private int mapType = MAP_TYPE_NORMAL;
    private int styleColor;

    private Surface view;

    private CancelableCallback pendingCallback;
    private boolean animating;
    private int moveCount;
    private final Runnable idleRunnable = this::notifyIdle;
    private final Runnable finishRunnable = () -> {
        CancelableCallback callback = pendingCallback;
        pendingCallback = null;
        animating = false;
        int moves = moveCount;
        if (callback != null) {
            callback.onFinish();
        }
        // The callback may have started another move; then that move reports the idle camera.
        if (moves == moveCount) {
            notifyIdle();
        }
    };

    public GoogleMap(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    // ---- camera -------------------------------------------------------------------------------

    /** The current camera (never null). */
    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Minimum zoom level. */
    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    /** Animates the camera over {@code durationMs}; {@code callback} may be null. */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animate(update, durationMs, callback, REASON_DEVELOPER_ANIMATION);
    }

    /** Animates the camera over the default duration. */
    public void animateCamera(CameraUpdate update) {
        animate(update, DEFAULT_ANIMATION_MS, null, REASON_DEVELOPER_ANIMATION);
    }

    /** Moves the camera without animation. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = resolve(update);
        startMove(REASON_DEVELOPER_ANIMATION);
        camera = next;
        handler.post(idleRunnable);
    }

    /** Map padding in px; the camera target is the centre of the padded area. */
    public void setPadding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
    }

    private void animate(CameraUpdate update, int durationMs, CancelableCallback callback, int reason) {
        CameraPosition next = resolve(update);
        startMove(reason);
        camera = next;
        pendingCallback = callback;
        animating = true;
        handler.postDelayed(finishRunnable, Math.max(0, durationMs));
    }

    private CameraPosition resolve(CameraUpdate update) {
        int width = view == null ? 0 : view.getWidth();
        int height = view == null ? 0 : view.getHeight();
        return update.resolve(camera, width, height, padding, density, MIN_ZOOM, MAX_ZOOM);
    }

    /** Ends a running animation (cancelled) and any pending idle, then reports the new move. */
    private void startMove(int reason) {
        moveCount++;
        CancelableCallback cancelled = pendingCallback;
        pendingCallback = null;
        boolean wasAnimating = animating;
        animating = false;
        handler.removeCallbacks(finishRunnable);
        handler.removeCallbacks(idleRunnable);
        if (wasAnimating && cancelled != null) {
            cancelled.onCancel();
        }
        if (cameraMoveStartedListener != null) {
            cameraMoveStartedListener.onCameraMoveStarted(reason);
        }
    }

    private void notifyIdle() {
        if (cameraIdleListener != null) {
            cameraIdleListener.onCameraIdle();
        }
    }

    // ---- markers and polylines ----------------------------------------------------------------

    /** Adds a marker. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    /** Adds a polyline. */
    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    /** Called by a marker when it is removed. */
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        if (infoWindowMarker == marker) {
            infoWindowMarker = null;
        }
    }

    /** Called by a polyline when it is removed. */
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
    }

    /** Called by a marker: shows its info window (one at a time), or hides it for null. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
    }

    /** The marker whose info window is showing, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    // ---- listeners ----------------------------------------------------------------------------

    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
        cameraIdleListener = listener;
    }

    public void setOnCameraMoveStartedListener(OnCameraMoveStartedListener listener) {
        cameraMoveStartedListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    // ---- type and style -----------------------------------------------------------------------

    public void setMapType(int type) {
        mapType = type;
        updateBackground();
    }

    public int getMapType() {
        return mapType;
    }

    /**
     * Applies a style (the SDK's JSON style array), or the default style for null. Returns false and
     * keeps the current style when the JSON cannot be read. The style's base land colour becomes the
     * background of normal and terrain maps.
     */
    public boolean setMapStyle(String json) {
        if (json == null) {
            styleColor = 0;
            updateBackground();
            return true;
        }
        int color = 0;
        try {
            JSONArray rules = new JSONArray(json);
            for (int n = 0; n < rules.length(); n++) {
                JSONObject rule = rules.getJSONObject(n);
                String feature = rule.optString("featureType", "all");
                String element = rule.optString("elementType", "all");
                boolean land = feature.equals("all") || feature.equals("landscape");
                boolean fill = element.equals("all") || element.equals("geometry")
                        || element.equals("geometry.fill");
                JSONArray stylers = rule.optJSONArray("stylers");
                if (!land || !fill || stylers == null) {
                    continue;
                }
                for (int k = 0; k < stylers.length(); k++) {
                    JSONObject styler = stylers.getJSONObject(k);
                    if (styler.has("color")) {
                        color = Color.parseColor(styler.getString("color"));
                    }
                }
            }
        } catch (JSONException | IllegalArgumentException e) {
            return false;
        }
        styleColor = color;
        updateBackground();
        return true;
    }

    private int backgroundColor() {
        switch (mapType) {
            case MAP_TYPE_SATELLITE:
            case MAP_TYPE_HYBRID:
                return 0xFF3A4632;
            case MAP_TYPE_TERRAIN:
                return styleColor != 0 ? styleColor : 0xFFDDE3CF;
            case MAP_TYPE_NORMAL:
                return styleColor != 0 ? styleColor : 0xFFE8E5DE;
            default:
                return 0xFFF0F0F0;
        }
    }

    private void updateBackground() {
        if (view != null) {
            view.setBackgroundColor(backgroundColor());
        }
    }

    // ---- view ---------------------------------------------------------------------------------

    /** Called by SupportMapFragment: a new view for this map (it replaces any earlier one). */
    public View createView(Context context) {
        view = new Surface(context);
        updateBackground();
        return view;
    }

    /** Called by SupportMapFragment when its view is destroyed. */
    public void detachView(View destroyed) {
        if (view == destroyed) {
            view = null;
        }
    }

    // ---- projection (Web Mercator, 256 dp tiles) ----------------------------------------------

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private double worldSize() {
        return 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    private float centerX(View v) {
        return padding[0] + (v.getWidth() - padding[0] - padding[2]) / 2f;
    }

    private float centerY(View v) {
        return padding[1] + (v.getHeight() - padding[1] - padding[3]) / 2f;
    }

    private float screenX(View v, LatLng point) {
        double dx = mercatorX(point.longitude) - mercatorX(camera.target.longitude);
        dx -= Math.floor(dx + 0.5); // the nearest copy of the world
        return (float) (centerX(v) + dx * worldSize());
    }

    private float screenY(View v, LatLng point) {
        double dy = CameraUpdate.mercatorY(point.latitude) - CameraUpdate.mercatorY(camera.target.latitude);
        return (float) (centerY(v) + dy * worldSize());
    }

    private LatLng latLngAt(View v, float x, float y) {
        double mx = mercatorX(camera.target.longitude) + (x - centerX(v)) / worldSize();
        double my = CameraUpdate.mercatorY(camera.target.latitude) + (y - centerY(v)) / worldSize();
        my = Math.max(0.0, Math.min(1.0, my));
        return new LatLng(CameraUpdate.latitudeOf(my), mx * 360.0 - 180.0);
    }

    /** The topmost visible marker under (x, y), or null. */
    private Marker markerAt(View v, float x, float y) {
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible()) {
                continue;
            }
            LatLng position = marker.getPosition();
            if (marker.hits(x - screenX(v, position), y - screenY(v, position), density)
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        return hit;
    }

    /** The map's view: a plain background that turns touches into map gestures. */
    private final class Surface extends View {

        private final GestureDetector gestures;
        private final ScaleGestureDetector scaling;
        private boolean gestureMoving;
        private Marker draggedMarker;

        Surface(Context context) {
            super(context);
            setLongClickable(true);
            gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    onTap(e.getX(), e.getY());
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (draggedMarker != null || scaling.isInProgress()) {
                        return false;
                    }
                    gestureStarted();
                    // the point under the centre moves by the scroll distance
                    LatLng target = latLngAt(Surface.this, centerX(Surface.this) + distanceX,
                            centerY(Surface.this) + distanceY);
                    camera = new CameraPosition(target, camera.zoom);
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    onLongTouch(e.getX(), e.getY());
                }
            });
            scaling = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    gestureStarted();
                    float zoom = camera.zoom + (float) (Math.log(detector.getScaleFactor()) / Math.log(2.0));
                    zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
                    camera = new CameraPosition(camera.target, zoom);
                    return true;
                }
            });
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            scaling.onTouchEvent(event);
            gestures.onTouchEvent(event);
            int action = event.getActionMasked();
            if (draggedMarker != null && action == MotionEvent.ACTION_MOVE) {
                draggedMarker.setPosition(latLngAt(this, event.getX(), event.getY()));
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (draggedMarker != null) {
                    Marker marker = draggedMarker;
                    draggedMarker = null;
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDragEnd(marker);
                    }
                }
                if (gestureMoving) {
                    gestureMoving = false;
                    handler.post(idleRunnable);
                }
            }
            return true;
        }

        private void gestureStarted() {
            if (!gestureMoving) {
                gestureMoving = true;
                startMove(REASON_GESTURE);
            }
        }

        private void onTap(float x, float y) {
            Marker marker = markerAt(this, x, y);
            if (marker == null) {
                infoWindowMarker = null;
                return;
            }
            if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) {
                return;
            }
            // Default: show the marker's info window and centre the camera on it.
            marker.showInfoWindow();
            GoogleMap.this.animate(CameraUpdateFactory.newLatLng(marker.getPosition()), DEFAULT_ANIMATION_MS, null,
                    REASON_API_ANIMATION);
        }

        private void onLongTouch(float x, float y) {
            if (gestureMoving || scaling.isInProgress()) {
                return;
            }
            Marker marker = markerAt(this, x, y);
            if (marker != null && marker.isDraggable()) {
                draggedMarker = marker;
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(marker);
                }
                return;
            }
            if (mapLongClickListener != null) {
                mapLongClickListener.onMapLongClick(latLngAt(this, x, y));
            }
        }
    }
}
