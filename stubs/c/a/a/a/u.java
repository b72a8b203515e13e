// Stand-in for the Play Billing library's product details (c.a.a.a.u): b is the store's JSON for one product
// (productId, type).
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class u {

    public final JSONObject b;

    public u(String json) throws JSONException {
        this.b = new JSONObject(json);
    }
}
