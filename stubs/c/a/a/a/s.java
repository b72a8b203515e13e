// Stand-in for the Play Billing library's purchase (c.a.a.a.s) and purchases result (s.a_2): a() the store's JSON,
// b() its signature, c_4 the parsed JSON; s.a_2(code, list) with a the list and b the code.
package c.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class s {

    private final String json;
    private final String signature;
    public final JSONObject c_4;

    public s(String json, String signature) throws JSONException {
        this.json = json;
        this.signature = signature;
        this.c_4 = new JSONObject(json);
    }

    public String a() {
        return json;
    }

    public String b() {
        return signature;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof s)) {
            return false;
        }
        s other = (s) o;
        return json.equals(other.json) && String.valueOf(signature).equals(String.valueOf(other.signature));
    }

    @Override
    public int hashCode() {
        return json.hashCode();
    }

    public static class a_2 {

        public final List<s> a;
        public final int b;

        public a_2(int responseCode, List<s> purchases) {
            this.b = responseCode;
            this.a = purchases;
        }
    }
}
