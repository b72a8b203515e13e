package route.directions;

import app.util.result.MessageHolder;

import com.garritia.privgpslite.R;

import e.B;
import e.a.e_2;
import e.z;

import f.g_2;

import g.E;
import g.H;
import g.I;
import g.J;
import g.N;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public class DirectionsService {
	
	public static final DirectionsApi service;
	
	/* instantiate the interface using retrofit builder */
	static {
		E platform = E.a;
		List converterFactories = new ArrayList<>();
		ArrayList callAdapterFactories = new ArrayList<>();
		// The base URL must end in "/". Otherwise class initialisation throws, and every later use
		// of this class fails.
		N.a("https://maps.googleapis.com/maps/api/directions/", "baseUrl == null");
		z baseUrl = z.b("https://maps.googleapis.com/maps/api/directions/");
		N.a(baseUrl, "baseUrl == null");
		List<String> pathSegments = baseUrl.g;
		if(!"".equals(pathSegments.get(pathSegments.size() - 1))) {
			throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
		}
		if(baseUrl == null) {
			throw new IllegalStateException("Base URL required.");
		}
		e.E client = new e.E();
		Executor callbackExecutor = platform.a();
		List adapterFactories = new ArrayList<>(callAdapterFactories);
		adapterFactories.addAll(platform.a(callbackExecutor));
		List converters = new ArrayList<>(platform.c() + converterFactories.size() + 1);
		converters.add(new g.a_2());
		converters.addAll(converterFactories);
		converters.addAll(platform.b());
		List unmodifiableConverters = Collections.unmodifiableList(converters);
		List unmodifiableAdapters = Collections.unmodifiableList(adapterFactories);
		J retrofit = new J(client, baseUrl, unmodifiableConverters, unmodifiableAdapters, callbackExecutor, false);
		N.a(DirectionsApi.class);
		if(retrofit.f) {
			E currentPlatform = E.a;
			for(Method method : DirectionsApi.class.getDeclaredMethods()) {
				if(!currentPlatform.a(method) && !Modifier.isStatic(method.getModifiers())) {
					retrofit.a(method);
				}
			}
		}
		// service is a dynamic proxy over DirectionsApi, built once at class load and shared by
		// all callers.
		service = (DirectionsApi) Proxy.newProxyInstance(DirectionsApi.class.getClassLoader(), new Class[]{DirectionsApi.class}, new I(retrofit, DirectionsApi.class));
	}
	
	
	/**
	 * The request runs on the calling thread. IO and JSON failures never reach the caller: they
	 * return code 1 with net_error and no value set.
	 */
	public static MessageHolder<JSONObject> fetchDirections(String params) {
		MessageHolder<JSONObject> holder = new MessageHolder<>();
		try {
			// The query is appended to the base path, e.g. "json?origin=1.0,2.0&...".
			H<e.N> response = service.getDirections("json?" + params)
					.execute();
			
			if(response.a()) {
				e.N body = response.b;
				if(body != null) {
					String jsonTxt;
					// read the whole body as text, using the declared charset when present
					try {
						g_2 source = body.d();
						try {
							B contentType = body.b();
							// Falls back to e_2.i when the content type has no charset or names
							// one that Charset rejects. Both rejection exceptions are
							// IllegalArgumentException subclasses.
							Charset charset = e_2.i;
							if(contentType != null) {
								try {
									String charsetName = contentType.e;
									if(charsetName != null) {
										charset = Charset.forName(charsetName);
									}
								} catch(IllegalArgumentException ignored) {
								}
							}
							jsonTxt = source.a(e_2.a(source, charset));
						} finally {
							// This runs even when reading fails, so the source is closed on every
							// path.
							e_2.a(source);
						}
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
