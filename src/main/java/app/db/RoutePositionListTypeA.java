package app.db;

import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;

import java.util.List;

/**
 * Fixes List<RouteDatabasePositionBean> as a_2's type argument, kept in the class's generic
 * superclass.
 */
public final class RoutePositionListTypeA extends c.d.f.c.a_2<List<RouteDatabasePositionBean>>
{
}
