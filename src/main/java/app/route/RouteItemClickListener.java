package app.route;

import route.directions.RouteDocument;
import app.ui.util.DisplayUtil;

import b.b.a.m;

import c.d.b.a.h.i.ec;

import com.garritia.privgpslite.R;

import d.c.c.g_2;

public class RouteItemClickListener implements RouteAdapter.RouteActionListener {

    public final RouteFragment presenter;

    public RouteItemClickListener(RouteFragment presenter) {
        this.presenter = presenter;
    }

    /**
     * 渲染路线及预览地图
     * @param item - 路线数据项
     */
    public void a(RouteItem item) {
        RouteDocument routeDocument = item.routeDocument;
        // Items without a document are ignored, and the selection stays unchanged.
        if (routeDocument == null) {
            return;
        }
        presenter.setSelectedRouteName(item.name);

        presenter.showRouteMarkersFor(item);

        // 预览的是运行中且可见的路线
        if (presenter.getRouteName().equals(presenter.getRunningRouteName()) &&
                presenter.getRunningPolyline() != null && presenter.getRunningPolyline().b()) {
            presenter.setFollowing(true);
            presenter.setRunningRoute(item);
        } else {
            presenter.setFollowing(false);
            presenter.showRoutePolylineOf(item);

            // 显示这条路线视界的全貌
            presenter.map.a(
                    ec.a(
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
    public void a(final int index, final RouteItem item) {
        final String routeName = item.name;

        // 检查是否为运行中的路线
        if (routeName.equals(presenter.getRunningRouteName())) {
            g_2.a(R.string.route_delete_running);
            return;
        }

        // 弹出对话框，确认路线删除
        m.a_2 builder = new m.a_2(presenter.getContext());
        builder.a(R.string.route_item_delete);
        builder.a(R.string.dialog_negative, null);
        builder.b(R.string.dialog_positive, (dialog, which) -> {
            // Removal happens only on the positive button. The negative button does nothing.
            presenter.getRouteAdapter().a(item);

            if (routeName.equals(presenter.getRouteName())) {
                // 如果恰好是预览的路线
                presenter.setSelectedRouteName(null);
                presenter.hideRouteMarkersFor(routeName);
                presenter.hideRoutePolylineFor(routeName);
                presenter.hideRouteAreaFor(routeName);
            }
            // 移除地物缓存

            presenter.getRouteMarkers().remove(routeName);
            presenter.getRouteAreas().remove(routeName);
            presenter.getRoutePolylines().remove(routeName);
        });
        builder.b();
    }
}
