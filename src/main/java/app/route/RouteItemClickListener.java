/*
 * Handles select and delete actions from the route list against the owning RouteFragment's map
 * state. Selecting shows the route's markers, then either follows a visible running route by
 * showing its area, or draws its polyline and zooms to fit its bounds. Deleting refuses the
 * running route and asks for confirmation. On confirmation it removes the item and its cached map
 * objects, and hides them first if the route was being previewed.
 */
package app.route;

import route.directions.RouteDocument;
import app.ui.util.DisplayUtil;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.garritia.privgpslite.R;

import app.toast.ToastHelper;

public class RouteItemClickListener implements RouteAdapter.RouteActionListener {

    public final RouteFragment presenter;

    public RouteItemClickListener(RouteFragment presenter) {
        this.presenter = presenter;
    }

    /**
     * 渲染路线及预览地图
     * @param item - 路线数据项
     */
    @Override
    public void onSelect(RouteItem item) {
        RouteDocument routeDocument = item.routeDocument;
        // Items without a route document are ignored, and the current selection stays as it was.
        if (routeDocument == null) {
            return;
        }
        presenter.selectedRouteName = item.name;

        presenter.showRouteMarkers(item);

        // 预览的是运行中且可见的路线
        if (presenter.selectedRouteName.equals(presenter.runningRouteName) &&
                presenter.runningPolyline != null && presenter.runningPolyline.isVisible()) {
            presenter.following = true;
            presenter.showRouteArea(item);
        } else {
            presenter.following = false;
            presenter.showRoutePolyline(item);

            // 显示这条路线视界的全貌
            presenter.map.animateCamera(
                    CameraUpdateFactory.newLatLngBounds(
                            routeDocument.bounds,
                            DisplayUtil.dpToPx(50)),
                    500, null);
        }
    }

    /**
     * 删除路线及所属物件
     * @param index - 列表项的index
     * @param item - 路线数据项
     */
    @Override
    public void onDelete(final int index, final RouteItem item) {
        final String routeName = item.name;

        // 检查是否为运行中的路线
        if (routeName.equals(presenter.runningRouteName)) {
            ToastHelper.show(R.string.route_delete_running);
            return;
        }

        // 弹出对话框，确认路线删除
        AlertDialog.Builder builder = new AlertDialog.Builder(presenter.getContext());
        builder.setMessage(R.string.route_item_delete);
        builder.setNegativeButton(R.string.dialog_negative, null);
        builder.setPositiveButton(R.string.dialog_positive, (dialog, which) -> {
            presenter.routeAdapter.removeRoute(item);

            // The hide calls take the route name and run while the cached markers, area and
            // polyline entries still exist. The entries are dropped afterwards.
            if (routeName.equals(presenter.selectedRouteName)) {
                // 如果恰好是预览的路线
                presenter.selectedRouteName = null;
                presenter.hideRouteMarkers(routeName);
                presenter.hideRoutePolyline(routeName);
                presenter.hideRouteArea(routeName);
            }
            // 移除地物缓存

            presenter.routeMarkers.remove(routeName);
            presenter.routeAreas.remove(routeName);
            presenter.routePolylines.remove(routeName);
        });
        builder.show();
    }
}
