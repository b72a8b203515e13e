/*
 * Writes a route's data into a directory under the app's files/route folder. writeRoute turns the
 * document's legs into file "1", one JSON line per step holding its waypoints, cumulative
 * distances and start and end times at the configured speed. writeDisplay writes the document's
 * own JSON to "display", which RouteItem.load reads back. Each writer puts its MessageHolder in a
 * fixed slot (0 for the route file, 1 for display) and counts down the shared latch on each of its
 * return paths.
 */
package app.route;

import android.location.Location;

import c.d.b.a.h.i.ec;
import route.directions.RouteDocument;
import app.ui.util.ErrorLogger;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.result.MessageHolder;

public class RouteStorage {

    public static final File routeDir = new File(MyApplication.appContext.getFilesDir(), "route" + File.separator);

    public static class RouteWriter {

        /**
         * DecimalFormat is not thread-safe, so each thread that calls the writer gets its own
         * instance from DecimalFormatThreadLocal.
         */
        public final ThreadLocal<DecimalFormat> decimalFormat = new DecimalFormatThreadLocal(this);
        
        /**
         * Walks legs, then steps, then points. distance is cumulative over the whole route in
         * metres from Location.distanceBetween, and times in seconds follow from the speed.
         */
        public void writeRoute(File dir, RouteConfig route, RouteDocument document, MessageHolder[] holder, CountDownLatch latch) {
            List<List<List<LatLng>>> legs = document.legs;
            MessageHolder re = new MessageHolder();
            DecimalFormat decimalFormat = this.decimalFormat.get();
            //单位m/s
            float s = route.speed * 1000F / 3600F;
            float distance, previousTime;
            distance = previousTime = 0;
            float[] results = new float[1];
            LatLng previous = null;
            File file = new File(dir, String.valueOf(1));
            PrintStream printStream = null;
            try {
                // The second argument turns on autoflush, so each println reaches the file without
                // waiting for close.
                printStream = new PrintStream(new FileOutputStream(file), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                re.code = 1;
                re.withMessage(R.string.please_try_again);
                holder[0] = re;
                latch.countDown();
                return;
            }
            for(int i = 0; i < legs.size(); i++) {
                List<List<LatLng>> leg = legs.get(i);
                for(int j = 0; j < leg.size(); j++) {
                    try {
                        JSONArray wps = new JSONArray();
                        List<LatLng> latLngs  = leg.get(j);
                        float startDistance = distance;
                        float time = previousTime;
                        for(int k = 0; k < latLngs.size(); k++) {
                            LatLng pt = latLngs.get(k);
                            // If a step's first point differs from the previous step's last point,
                            // that last point is repeated first with the unchanged distance, so
                            // the step starts where the last one ended. For example, a step ending
                            // at A with distance 500 followed by one starting at B writes A at
                            // 500, then B at 500 plus the A to B distance.
                            if (k == 0 && previous != null && !pt.equals(previous)) {
                                JSONObject wp = new JSONObject();
                                wp.put("lat", decimalFormat.format(previous.latitude));
                                wp.put("lng", decimalFormat.format(previous.longitude));
                                wp.put("dtsp", distance);
                                wps.put(wp);
                            }
                            // The route's very first point has no predecessor, so its distance
                            // stays 0.
                            if (previous != null) {
                                //计算前一点到当前点的距离，并累加到当前step
                                Location.distanceBetween(previous.latitude, previous.longitude, pt.latitude, pt.longitude, results);
                                distance += results[0];
                            }
                            JSONObject wp = new JSONObject();
                            wp.put("lat", decimalFormat.format(pt.latitude));
                            wp.put("lng", decimalFormat.format(pt.longitude));
                            wp.put("dtsp", distance);
                            wps.put(wp);
                            previous = pt;
                        }
                        float step = distance - startDistance;
                        // Step time is step metres divided by speed: 120 m at 10 m/s adds 12 s.
                        // previousTime carries this end time into the next step's "st".
                        double currentTime = time + step / s;
                        JSONObject f = new JSONObject();
                        f.put("wps", wps);
                        f.put("sdtsp", startDistance);
                        f.put("st", previousTime);
                        f.put("edtsp", distance);
                        f.put("et", currentTime);
                        previousTime = (float) currentTime;
                        // One JSON object per line, in leg and step order.
                        printStream.println(f.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ErrorLogger.log(e);
                        re.code = 1;
                        re.withMessage(R.string.please_try_again);
                        holder[0] = re;
                        // Steps already printed stay in the file; the error result is stored
                        // before the latch is released.
                        printStream.close();
                        latch.countDown();
                        return;
                    }
                }
            }
            printStream.close();
            holder[0] = re;
            latch.countDown();
        }

        /**
         * Serialises the document with this thread's DecimalFormat, then writes it to "display". A
         * JSON error stops before any write, while a write error still falls through to store the
         * failed result and count down.
         */
        public void writeDisplay(File dir, RouteDocument document, MessageHolder[] holder, CountDownLatch latch) {
            MessageHolder re = new MessageHolder();
            DecimalFormat decimalFormat = this.decimalFormat.get();
            String content;
            try {
                content = document.toJson(decimalFormat);
            } catch (JSONException e) {
                e.printStackTrace();
                ErrorLogger.log(e);
                re.code = 1;
                re.withMessage(R.string.please_try_again);
                holder[1] = re;
                latch.countDown();
                return;
            }
            try {
                ec.writeText(new File(dir, "display"), content);
            } catch (IOException e) {
                e.printStackTrace();
                ErrorLogger.log(e);
                re.code = 1;
                re.withMessage(R.string.please_try_again);
            }
            holder[1] = re;
            latch.countDown();
        }

    }
}
