/*
 * Runs once after the first layout of the route list, then removes itself so later layouts don't
 * repeat the setup.
 */
package app.route;

import android.view.ViewTreeObserver;

/**
 * 首次布局完成后设置底部面板状态，并更新位置及服务按钮。
 */
public class RouteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final RouteFragment owner;

    public RouteLayoutListener(RouteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Removes itself before doing anything else.
        owner.routeList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        owner.bottomSheet.setState(6);

        owner.initCameraPosition();

        owner.updateServiceButtonState();
    }
}
