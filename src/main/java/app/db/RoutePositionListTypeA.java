package app.db;

import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;

import java.util.List;

/**
 * Fixes List<RouteDatabasePositionBean> as TypeToken's type argument, kept in the class's generic
 * superclass.
 */
public final class RoutePositionListTypeA extends com.google.gson.reflect.TypeToken<List<RouteDatabasePositionBean>>
{
}
