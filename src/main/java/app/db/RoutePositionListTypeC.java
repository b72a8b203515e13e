/*
 * Another TypeToken subclass that carries List<RouteDatabasePositionBean> through to Gson.
 */
package app.db;

import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;

import java.util.List;

public final class RoutePositionListTypeC extends com.google.gson.reflect.TypeToken<List<RouteDatabasePositionBean>>
{
}
