/*
 * Holds a decoded route, meaning its bounding box, the overview path and point lists for each step
 * of each leg, and converts it to and from a compact JSON string. toJson writes the keys
 * northeastBound, southwestBound, overviewPolyline and legList with every point as an object of a
 * (latitude) and b (longitude); the String constructor reads back exactly that layout, not the raw
 * reply that DirectionsParser consumes.
 */
package route.directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteDocument {
    /**
     * Null after the no-arg constructor until set, as DirectionsParser does; toJson needs it
     * non-null.
     */
    public LatLngBounds bounds;
    /**
     * Nested as legs, then steps, then points, mirroring the Directions legs and steps.
     */
    public List<List<List<LatLng>>> legs = new ArrayList<>();
    public ArrayList<LatLng> overviewPath = new ArrayList<>();

    public RouteDocument() {
    }

    public String toJson(DecimalFormat format) throws JSONException {
        // Numbers are written as strings from format, so it sets the kept precision: with pattern
        // 0.000000, latitude 38.1234567 is stored as "38.123457".
        JSONObject json = new JSONObject();
        JSONObject northeastBound = new JSONObject();
        JSONObject southwestBound = new JSONObject();
        // A format using a comma as decimal separator writes text that getDouble cannot read back,
        // so the String constructor would throw JSONException.
        northeastBound.put("lat", format.format(bounds.northeast.latitude));
        northeastBound.put("lng", format.format(bounds.northeast.longitude));

        southwestBound.put("lat", format.format(bounds.southwest.latitude));
        southwestBound.put("lng", format.format(bounds.southwest.longitude));

        json.put("northeastBound", northeastBound);
        json.put("southwestBound", southwestBound);

        JSONArray overviewPolyline = new JSONArray();
        for (LatLng latLng : overviewPath) {
            JSONObject object = new JSONObject();
            object.put("a", format.format(latLng.latitude));
            object.put("b", format.format(latLng.longitude));
            overviewPolyline.put(object);
        }
        json.put("overviewPolyline", overviewPolyline);
        JSONArray legList = new JSONArray();
        for (List<List<LatLng>> leg : legs) {
            JSONArray legArray = new JSONArray();

            for (List<LatLng> steps : leg) {
                JSONArray stepArray = new JSONArray();

                for (LatLng latLng : steps) {
                    JSONObject object = new JSONObject();
                    object.put("a", format.format(latLng.latitude));
                    object.put("b", format.format(latLng.longitude));
                    stepArray.put(object);
                }

                legArray.put(stepArray);
            }

            legList.put(legArray);
        }
        json.put("legList", legList);

        return json.toString();
    }

    public RouteDocument(String json) throws JSONException {
        // getDouble accepts the numeric strings toJson wrote; a missing key or unparsable value
        // throws JSONException.
        JSONObject jsonObject = new JSONObject(json);
        {
            JSONObject northeastBound = jsonObject.getJSONObject("northeastBound");
            JSONObject southwestBound = jsonObject.getJSONObject("southwestBound");
            LatLng ne = new LatLng(northeastBound.getDouble("lat"), northeastBound.getDouble("lng"));
            LatLng sw = new LatLng(southwestBound.getDouble("lat"), southwestBound.getDouble("lng"));
            // LatLngBounds takes southwest first, the reverse of the key order read above.
            this.bounds = new LatLngBounds(sw, ne);
        }
        JSONArray overviewPolyline = jsonObject.getJSONArray("overviewPolyline");
        this.overviewPath = new ArrayList<>(overviewPolyline.length());
        for (int i = 0; i < overviewPolyline.length(); i++) {
            JSONObject pointJson = overviewPolyline.getJSONObject(i);
            this.overviewPath.add(new LatLng(pointJson.getDouble("a"), pointJson.getDouble("b")));
        }
        JSONArray legList = jsonObject.getJSONArray("legList");
        this.legs = new ArrayList<>(legList.length());
        for (int i = 0; i < legList.length(); i++) {
            JSONArray legJson = legList.getJSONArray(i);
            // This local shadows the field, hence this.legs for the outer list.
            List<List<LatLng>> legs = new ArrayList<>(legJson.length());
            for (int j = 0; j < legJson.length(); j++) {
                JSONArray stepsJson = legJson.getJSONArray(j);
                List<LatLng> steps = new ArrayList<>(stepsJson.length());
                for (int k = 0; k < stepsJson.length(); k++) {
                    JSONObject latLngJson = stepsJson.getJSONObject(k);
                    steps.add(new LatLng(latLngJson.getDouble("a"), latLngJson.getDouble("b")));
                }
                legs.add(steps);
            }
            this.legs.add(legs);
        }
    }
}
