package route.directions;

import app.util.result.MessageHolder;

import com.garritia.privgpslite.R;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.Retrofit;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsService {
	
	public static final DirectionsApi service;
	
	/* instantiate the interface using retrofit builder */
	static {
		// The base URL must end in "/". Otherwise class initialisation throws, and every later use
		// of this class fails.
		// The base URL comes from the system property directions.base_url, else the literal.
		service = new Retrofit.Builder().baseUrl(System.getProperty("directions.base_url", "https://maps.googleapis.com/maps/api/directions/")).build().create(DirectionsApi.class);
		// service is a dynamic proxy over DirectionsApi, built once at class load and shared by
		// all callers.
	}
	
	
	/**
	 * The request runs on the calling thread. IO and JSON failures never reach the caller: they
	 * return code 1 with net_error and no value set.
	 */
	public static MessageHolder<JSONObject> fetchDirections(String params) {
		MessageHolder<JSONObject> holder = new MessageHolder<>();
		try {
			// The query is appended to the base path, e.g. "json?origin=1.0,2.0&...".
			Response<ResponseBody> response = service.getDirections("json?" + params)
					.execute();
			
			if(response.isSuccessful()) {
				ResponseBody body = response.body();
				if(body != null) {
					String jsonTxt;
					// read the whole body as text, using the declared charset when present (UTF-8 otherwise)
					try {
						jsonTxt = body.string();
					} catch(IOException e) {
						// A read failure returns at once and skips JSON parsing.
						holder.code = 1;
						holder.withMessage(R.string.net_error);
						return holder;
					}
					try {
						holder.value = new JSONObject(jsonTxt);
					} catch(JSONException e) {
						e.printStackTrace();
						holder.code = 1;
						holder.withMessage(R.string.net_error);
					}
				} else {
					holder.code = 1;
					holder.withMessage(R.string.net_error);
				}
			} else {
				// Every failure path sets the same code and message, so callers cannot tell an
				// HTTP, body or parse failure apart.
				holder.code = 1;
				holder.withMessage(R.string.net_error);
			}
		} catch(IOException e) {
			e.printStackTrace();
			holder.code = 1;
			holder.withMessage(R.string.net_error);
		}
		
		return holder;
	}
}
