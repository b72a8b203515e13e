package route.directions;

import e.N;

import app.annotations.t;

/**
 * fetchDirections passes "json?" plus the query, which resolves against the service's base URL.
 */
public interface DirectionsApi {
	
	@g.a.d_2
	g.b_2<N> getDirections(@t String query);
}
