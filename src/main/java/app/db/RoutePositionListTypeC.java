package app.db;

import com.garritia.privgpslite.modules.map.route.RouteDatabasePositionBean;

import java.util.List;

/**
 * Same type argument as RoutePositionListTypeA, declared as a separate class.
 */
public final class RoutePositionListTypeC extends c.d.f.c.a_2<List<RouteDatabasePositionBean>>
{
}
