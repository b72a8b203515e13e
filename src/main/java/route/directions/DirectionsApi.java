/*
 * One GET to a caller-built relative URL, returning the raw response body.
 */
package route.directions;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface DirectionsApi {
	
	@GET
	Call<ResponseBody> getDirections(@Url String query);
}
