/*
 * Checks DirectionsParser against answers served by DirectionsServer, which setUp starts: a
 * three-point cycling request, a transit request answered with a non-OK status, a hand-built
 * answer with no routes, and polyline decoding on its own. The ask helper wraps each point in a
 * RoutePositionBean with an empty name and builds the URL with buildDirectionsUrl. It then fetches
 * that URL with DirectionsService.fetchDirections, requires fetch code 0 and returns what
 * parseDirections makes of the JSON.
 */
package route.directions;

import static org.junit.Assert.assertEquals;

import com.garritia.privgpslite.Host;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.modules.map.route.RoutePositionBean;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.util.result.MessageHolder;
import stubs.directions.DirectionsServer;

@RunWith(RobolectricTestRunner.class)
public class DirectionsParserTest {
    final DirectionsParser parser = new DirectionsParser();

    @Before
    public void setUp() throws Exception {
        Host.install();
        DirectionsServer.start();
    }

    MessageHolder<RouteDocument> ask(String mode, LatLng... points) {
        List<RoutePositionBean> beans = Arrays.stream(points).map(p -> new RoutePositionBean("", p))
                .collect(java.util.stream.Collectors.toList());
        MessageHolder<JSONObject> answer = DirectionsService.fetchDirections(parser.buildDirectionsUrl(mode, beans));
        // Code 0 here only means the fetch worked, and the parse result carries its own code.
        assertEquals(0, answer.code);
        return parser.parseDirections(answer.value);
    }

    @Test
    public void standInAnswerGivesOneStraightLegPerPairJoinedEndToStart() {
        // Each bound comes from a different point: the lowest latitude -0.2 from c, the west-most
        // -0.5 from a, and both the highest latitude 0.3 and the east-most 0.25 from b.
        LatLng a = new LatLng(1.0E-4, -0.5), b = new LatLng(0.3, 0.25), c = new LatLng(-0.2, 0.1);
        MessageHolder<RouteDocument> result = ask("cycling", a, b, c);
        assertEquals(0, result.code);
        RouteDocument doc = result.value;
        assertEquals(-0.2, doc.bounds.southwest.latitude, 1e-9);
        assertEquals(-0.5, doc.bounds.southwest.longitude, 1e-9);
        assertEquals(0.3, doc.bounds.northeast.latitude, 1e-9);
        assertEquals(0.25, doc.bounds.northeast.longitude, 1e-9);
        // The overview path has one point per input, and the two legs each hold one straight
        // two-point segment.
        assertEquals(3, doc.overviewPath.size());
        assertEquals(2, doc.legs.size());
        List<LatLng> first = doc.legs.get(0).get(0), second = doc.legs.get(1).get(0);
        assertEquals(2, first.size());
        assertEquals(1.0E-4, first.get(0).latitude, 1e-9);
        // LatLng equality compares exact coordinates, so the end of leg one and the start of leg
        // two must be the same point, not just close.
        assertEquals(first.get(1), second.get(0));
        assertEquals(c.longitude, second.get(1).longitude, 1e-9);
        assertEquals(doc.overviewPath.get(1), first.get(1));
    }

    @Test
    public void otherStatusIsItsMessageAndBrokenAnswerIsNetError() throws Exception {
        // The transit request is answered with status INVALID_REQUEST, and the parser returns code
        // 1 with that status as its message.
        MessageHolder<RouteDocument> result = ask("transit", new LatLng(1, 2), new LatLng(3, 4));
        assertEquals(1, result.code);
        assertEquals("INVALID_REQUEST", result.message);

        // Status OK with an empty routes array yields no route, so the parser returns code 1 with
        // the net_error text.
        result = parser.parseDirections(new JSONObject("{\"status\":\"OK\",\"routes\":[]}"));
        assertEquals(1, result.code);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.net_error), result.message);
    }

    @Test
    public void decodesEncodedPolyline() {
        // The encoded polyline format stores coordinates at 1e-5 precision, so the decoded values
        // must be exact at that scale, and the 1e-9 tolerance allows only floating-point error.
        List<LatLng> points = parser.decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@");
        assertEquals(3, points.size());
        assertEquals(38.5, points.get(0).latitude, 1e-9);
        assertEquals(-120.2, points.get(0).longitude, 1e-9);
        assertEquals(40.7, points.get(1).latitude, 1e-9);
        assertEquals(-120.95, points.get(1).longitude, 1e-9);
        assertEquals(43.252, points.get(2).latitude, 1e-9);
        assertEquals(-126.453, points.get(2).longitude, 1e-9);
    }
}
