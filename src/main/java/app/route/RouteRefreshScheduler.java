/*
 * Debounces camera-idle events and then switches a selected, non-following route into follow mode
 * if the user zoomed in.
 */
package app.route;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.GoogleMap;

/**
 * 相机空闲时延迟检查并刷新运行中路线的显示。
 */
public class RouteRefreshScheduler implements GoogleMap.OnCameraIdleListener {

    public final RouteFragment owner;

    public Handler handler;
    public Runnable refreshTask;

    public RouteRefreshScheduler(RouteFragment owner) {
        this.owner = owner;
        handler = new Handler(Looper.getMainLooper());
        refreshTask = () -> {
            // 检查一次当前状态
            if (owner.selectedRouteName != null && owner.userGesture && !owner.following &&
                    owner.zoom < owner.map.getCameraPosition().zoom) {
                owner.following = true;
                RouteItem item = owner.routeAdapter.findRoute(owner.selectedRouteName);
                // A route without a document only has following set to true; its area and polyline
                // are left unchanged.
                if (item.routeDocument != null) {
                    owner.showRouteArea(item);
                    owner.hideRoutePolyline(item.name);
                }
            }
        };
    }

    @Override
    public void onCameraIdle() {
        // 延迟执行，这样就能把细碎的回调们尽可能地融合进一个任务
        handler.removeCallbacks(refreshTask);
        // Each idle event cancels the pending run, so a burst of idle events less than 200 ms
        // apart leads to a single check 200 ms after the last one.
        handler.postDelayed(refreshTask, 200);
    }
}
