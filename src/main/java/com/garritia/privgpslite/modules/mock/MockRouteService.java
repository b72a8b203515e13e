/*
 * Runs a foreground service that replays a stored route as mock locations on the network, GPS and
 * fused test providers. A start reads the route's speed and end mode from the database and its
 * timed steps of waypoints from a file. It then registers the test providers and schedules a
 * RouteTicker on a single-thread executor. Each tick turns the time since the ticker was built
 * into a distance from the route start, finds the step and the waypoint pair around it,
 * interpolates a point and sends it to each enabled provider. onStartCommand calls stopMocking
 * before every startMocking, so the previous ticker and providers are cleared first.
 */
package com.garritia.privgpslite.modules.mock;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import c.d.b.a.h.i.ec;

import app.db.DatabaseManager;
import app.mock.CalcLatLng;
import app.mock.CalcResult;
import app.mock.CalcStep;
import app.mock.MockDefaults;
import app.mock.MockLocation;
import app.route.RouteConfig;
import app.route.RouteStorage;

import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.notification.JumpBroadcastReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class MockRouteService extends Service {

    /**
     * Runs the RouteTicker. It is set only by a successful startMocking and cleared in stopMocking
     * after shutdownNow, so at most one ticker runs at a time.
     */
    public ScheduledExecutorService scheduler;
    /**
     * Records whether enabling the GPS test provider succeeded in startMocking. The ticker reads
     * it through isGpsEnabled and sends GPS fixes only when it is true.
     */
    public boolean gpsEnabled;
    /**
     * Like gpsEnabled, but for the "fused" provider, which the ticker checks through
     * isFusedEnabled.
     */
    public boolean fusedEnabled;
    /**
     * Shared with the ticker thread through getLocationManager; stopMocking looks it up again if
     * it is still null.
     */
    public LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        stopMocking();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is a restart by the system, so the route is reloaded from ec's stored
        // route name instead of from extras.
        if (intent == null) {
            stopMocking();
            boolean success = startMocking();
            if (!success) {
                // 数据异常停止轨迹模拟
                ec.setRunningMockType(0);
                stopService();
            }
            return START_NOT_STICKY;
        }
        // Command 1 loads or replaces the route and command 2 exits; 0, the default for a missing
        // extra, and any other value do nothing.
        int command = intent.getIntExtra("command", 0);
        if (command == 0) {
            // 非法指令
            return START_NOT_STICKY;
        } else if (command == 1) {
            // 更换模拟轨迹
            int mockType = intent.getIntExtra("mock_type", 0);
            // A mock_type of 0 is rejected before anything is stopped, so a bad request leaves the
            // current route running.
            if (mockType == 0) {
                // 非法模拟类型
                return START_NOT_STICKY;
            }
            // Clears the old scheduler and providers before new providers are added and a new
            // ticker is scheduled.
            stopMocking();
            boolean success = startMocking();
            if (success) {
                // The running type is recorded only after the ticker is scheduled; on failure it
                // is reset to 0 and the service stops.
                ec.setRunningMockType(mockType);
            } else {
                stopService();
                ec.setRunningMockType(0);
            }
        } else if (command == 2) {
            // 退出轨迹模拟
            stopService();
            ec.setRunningMockType(0);
        }
        // Commands 1 and 2 return the base Service default; if that asks for a sticky restart, the
        // system restarts with a null intent, handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Stops the ticker, disables and removes all three test providers, and resets the shared
     * mocked coordinates. It is called before every start and by stopService.
     */
    public final void stopMocking() {
        if (scheduler != null) {
            if (!scheduler.isShutdown()) {
                // shutdownNow also interrupts a tick that is running, and the field is cleared so
                // a later stop skips this step.
                scheduler.shutdownNow();
                scheduler = null;
            }
        }
        if (locationManager == null) {
            locationManager = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        }
        try {
            // Each provider is removed in its own try block, so one that was never added, and
            // throws, does not stop the other removals.
            locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.NETWORK_PROVIDER);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        try {
            locationManager.setTestProviderEnabled("fused", false);
            locationManager.removeTestProvider("fused");
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // 181 is outside any valid latitude or longitude, so these values cannot be mistaken for a
        // real mocked position.
        MockDefaults.mockedLat = 181.0;
        MockDefaults.mockedLng = 181.0;
    }

    /**
     * Returns false when there is no route name, no database row, an unreadable route file or no
     * mock-location permission; it returns true only after the ticker is scheduled. On Android O
     * and above the channel must exist before the notification below is posted to it.
     */
    public final boolean startMocking() {
        // 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence channelName = MyApplication.appContext.getString(R.string.notification_channel_name_mocking_location_service);
            String description = MyApplication.appContext.getString(R.string.notification_channel_description_mocking_location_service);
            int importance = NotificationManager.IMPORTANCE_LOW;
            String CHANNEL_ID = "mocking_location_service_1";
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
            mChannel.setDescription(description);
            notificationManager.createNotificationChannel(mChannel);
        }
        // Uses the same channel id as the channel created above; a different id would leave the
        // notification without a channel on Android O and above.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mocking_location_service_1");
        builder.setSmallIcon(R.drawable.ic_new_mock_not);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notification__mocking_location_service_content_text));
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(this, JumpBroadcastReceiver.class), 0));
        Notification notification = builder.build();
        // The service goes to the foreground before the route is read, the test providers are added
        // and the ticks are scheduled, so a failed start can still leave the foreground.
        startForeground(1, notification);
        // The route name comes from ec, not from the intent, so both the restart path and command
        // 1 load the route ec currently holds.
        String routeName = ec.getMockRouteName();
        if (TextUtils.isEmpty(routeName)) {
            return false;
        }
        RouteConfig routeConfig = null;
        SQLiteDatabase database = DatabaseManager.open();
        // If several rows match the name, the loop keeps the last one.
        Cursor cursor = ec.queryAll(database, "route", "routeName = ?", new String[]{routeName});
        int speedIndex = cursor.getColumnIndex("speed");
        int endModeIndex = cursor.getColumnIndex("endMode");
        int moveModeIndex = cursor.getColumnIndex("moveMode");
        while (cursor.moveToNext()) {
            int speed = cursor.getInt(speedIndex);
            int endMode = cursor.getInt(endModeIndex);
            int moveMode = cursor.getInt(moveModeIndex);
            // The speed column is read as km/h: the ticker multiplies it by 1000/3600, so 36
            // becomes 10 m/s.
            routeConfig = new RouteConfig(speed, moveMode, endMode);
        }
        cursor.close();
        DatabaseManager.close(database);
        // No matching row means no speed or end mode, so the start fails before the route file is
        // opened.
        if (routeConfig == null) {
            return false;
        }
        // 数据读取成功开启轨迹模拟
        File routeFile = new File(RouteStorage.routeDir, routeName + File.separator + "1");
        List<CalcStep> calcSteps = new ArrayList<>();
        boolean success = true;
        // Each line must be one JSON object with sdtsp, edtsp, st and et (start and end distance
        // from the route start, start and end time) and a wps array of waypoints with dtsp, lat
        // and lng.
        try (FileInputStream fis = new FileInputStream(routeFile);
             BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
            String line;
            int lineCount = 0;
            while ((line = bufferedReader.readLine()) != null) {
                // Any parse error, missing key or I/O error reaches the catch below and fails the
                // whole start; no partial route is used.
                JSONObject jsonObject = new JSONObject(line);
                float sdtsp = (float) jsonObject.getDouble("sdtsp");
                float edtsp = (float) jsonObject.getDouble("edtsp");
                float st = (float) jsonObject.getDouble("st");
                float et = (float) jsonObject.getDouble("et");
                JSONArray wpArray = jsonObject.getJSONArray("wps");
                CalcStep calcStep = new CalcStep();
                // Steps are numbered by their line position, starting at 0.
                calcStep.stepIdx = lineCount;
                calcStep.startDistanceToStartPoint = sdtsp;
                calcStep.endDistanceToStartPoint = edtsp;
                calcStep.startTime = st;
                calcStep.endTime = et;
                // Doubles from JSON are narrowed to float for the step and its waypoints.
                calcStep.wpList = new ArrayList<>(wpArray.length());
                for (int i = 0; i < wpArray.length(); i++) {
                    JSONObject wpObject = wpArray.getJSONObject(i);
                    float dtsp = (float) wpObject.getDouble("dtsp");
                    float lat = (float) wpObject.getDouble("lat");
                    float lng = (float) wpObject.getDouble("lng");
                    CalcLatLng calcLatLng = new CalcLatLng();
                    calcLatLng.lat = lat;
                    calcLatLng.lng = lng;
                    calcLatLng.distanceToStartPoint = dtsp;
                    calcStep.wpList.add(calcLatLng);
                }
                calcSteps.add(calcStep);
                lineCount++;
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        if (!success) {
            // 轨迹数据读取失败轨迹模拟停止
            return false;
        }
        //启用轨迹模拟
        try {
            // Arguments in order: no network, satellite or cell requirement, no monetary cost, no
            // altitude, speed and bearing supported, power requirement 0 and accuracy class 1.
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, false, true, true, 0, 1);
            locationManager.addTestProvider(LocationManager.NETWORK_PROVIDER, false, false, false, false, false, true, true, 0, 1);
            locationManager.addTestProvider("fused", false, false, false, false, false, true, true, 0, 1);
        } catch (SecurityException e) {
            // This app is not the selected mock location app.
            e.printStackTrace();
            return false;
        }
        // The network provider is the only one enabled outside a try block; the ticker sends to it
        // without checking a flag.
        locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // If enabling GPS fails, the route still runs on the other providers, and the flag makes
        // the ticker skip GPS.
        try {
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            gpsEnabled = true; // success
        } catch (IllegalArgumentException e) {
            gpsEnabled = false;
        }
        try {
            locationManager.setTestProviderEnabled("fused", true);
            fusedEnabled = true; //  success
        } catch (IllegalArgumentException e) {
            fusedEnabled = false;
        }
        // A single thread runs the ticks one after another, so a tick never overlaps the next.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes 500 ms after scheduling, and each later tick 100 ms after the
        // previous one ends, so about half a second of route time has passed at the first tick.
        scheduler.scheduleWithFixedDelay(new RouteTicker(routeConfig, calcSteps), 500, 100, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * Holds the parsed steps and the route state for one run. On each tick it either repeats a
     * held point or turns elapsed time into a new point, and it stops the service when there is no
     * point to give.
     */
    private class RouteTicker implements Runnable {
        public final float speedMps;
        public final List<CalcStep> waypoints;
        public final CalcResult routeState;

        public final Location networkLocation;
        public final Location gpsLocation;
        public final Location fusedLocation;

        public RouteTicker(RouteConfig routeConfig, List<CalcStep> steps) {
            MockDefaults.routeRunState = 1;
            // Converts km/h to m/s, for example 36 * 1000 / 3600 = 10.
            speedMps = routeConfig.speed * 1000.0f / 3600.0f;
            waypoints = steps;
            routeState = new CalcResult();
            routeState.steps = waypoints;
            routeState.timestamp = System.currentTimeMillis();
            int speed = routeConfig.speed;
            // The route's end mode is stored in stepCount; run treats 0 as staying on the last
            // step once time runs past every step.
            routeState.stepCount = routeConfig.endMode;
            // Each provider gets its own Location object, which is reused and overwritten on every
            // tick.
            gpsLocation = new Location(LocationManager.GPS_PROVIDER);
            networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
            fusedLocation = new Location("fused");
        }

        /**
         * Each provider needs a fresh wall time and elapsed-realtime stamp on every send. Without
         * them, setTestProviderLocation rejects the location. A failure on any provider stops the
         * whole service and ends this tick.
         */
        public final void applyFix(MockLocation fix) {
            // Fields are passed across as the code maps them: the fix's bearing goes to accuracy,
            // its speed to bearing and its accuracy to speed. This matches run, which puts the
            // computed bearing through the fix's speed setter, the m/s speed in accuracy and 4.5
            // through setBearing.
            networkLocation.setLatitude(fix.lat);
            networkLocation.setLongitude(fix.lng);
            networkLocation.setAccuracy(fix.bearing);
            networkLocation.setAltitude(fix.altitude);
            networkLocation.setBearing(fix.speed);
            networkLocation.setSpeed(fix.accuracy);
            networkLocation.setTime(System.currentTimeMillis());
            networkLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            try {
                getLocationManager(MockRouteService.this).setTestProviderLocation(LocationManager.NETWORK_PROVIDER, networkLocation);
            } catch (Exception e) {
                e.printStackTrace();
                stopMockService(MockRouteService.this);
                ec.setRunningMockType(0);
                return;
            }
            // GPS and fused fixes are sent only if enabling those providers succeeded in
            // startMocking.
            if (isGpsEnabled(MockRouteService.this)) {
                gpsLocation.setLatitude(fix.lat);
                gpsLocation.setLongitude(fix.lng);
                gpsLocation.setAccuracy(fix.bearing);
                gpsLocation.setAltitude(fix.altitude);
                gpsLocation.setBearing(fix.speed);
                gpsLocation.setSpeed(fix.accuracy);
                gpsLocation.setTime(System.currentTimeMillis());
                gpsLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                try {
                    getLocationManager(MockRouteService.this).setTestProviderLocation(LocationManager.GPS_PROVIDER, gpsLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopMockService(MockRouteService.this);
                    ec.setRunningMockType(0);
                    return;
                }
            }
            if (isFusedEnabled(MockRouteService.this)) {
                fusedLocation.setLatitude(fix.lat);
                fusedLocation.setLongitude(fix.lng);
                fusedLocation.setAccuracy(fix.bearing);
                fusedLocation.setAltitude(fix.altitude);
                fusedLocation.setBearing(fix.speed);
                fusedLocation.setSpeed(fix.accuracy);
                fusedLocation.setTime(System.currentTimeMillis());
                fusedLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                try {
                    getLocationManager(MockRouteService.this).setTestProviderLocation("fused", fusedLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopMockService(MockRouteService.this);
                    ec.setRunningMockType(0);
                    return;
                }
            }
            // The shared coordinates change only after every enabled provider has accepted the
            // fix; an early return leaves them as stopMocking set them.
            MockDefaults.mockedLat = fix.lat;
            MockDefaults.mockedLng = fix.lng;
        }

        @Override
        public void run() {
            // fix stays null if no step covers the elapsed time or no waypoint lies at or before
            // the distance; either case ends the route below.
            MockLocation fix = null;
            // Once the route has run past its last waypoint, startPoint holds that waypoint, and
            // each later tick just repeats it.
            if (routeState.startPoint != null) {
                applyFix(routeState.startPoint);
                return;
            }
            if (routeState != null) {
                // Walk the 'tape' based on speed and elapsed time.
                float elapsedTime = (System.currentTimeMillis() - routeState.timestamp) / 1000f;
                float speed = speedMps;
                int wpSize = routeState.steps.size();
                CalcStep step = null;
                // The first step whose range contains the elapsed time is used; for steps [0, 10)
                // and [10, 25), 10.0 s selects the second.
                for (int i = 0; i < routeState.steps.size(); i++) {
                    // A step covers its start time up to, not including, its end time, so an
                    // elapsed time exactly on a step boundary matches the later step.
                    if (routeState.steps.get(i).endTime > elapsedTime && routeState.steps.get(i).startTime <= elapsedTime) {
                        step = routeState.steps.get(i);
                        break;
                    }
                }
                // No step covers the elapsed time: end mode 0 stays on the last step
                if (step == null && routeState.stepCount == 0) {
                    // With steps [0, 10) and [10, 25) and end mode 0, 30 s selects the second
                    // step. Any other end mode leaves step null and ends the route. An empty step
                    // list makes this index -1.
                    step = routeState.steps.get(wpSize - 1);
                }
                if (step != null) {
                    // Distance is measured from the route start, the same reference as
                    // distanceToStartPoint. For example, 10 m/s after 12.5 s gives 125 m. While the
                    // elapsed time is within the step, it is kept within the step, so rounding cannot
                    // leave it outside the step's waypoints; past the last step it runs beyond the
                    // last waypoint, and the point is held there.
                    double dist = Math.max(elapsedTime * speed, step.startDistanceToStartPoint);
                    if (step.endTime > elapsedTime) {
                        dist = Math.min(dist, step.endDistanceToStartPoint);
                    }
                    List<CalcLatLng> wpList = step.wpList;
                    CalcLatLng m_ltLL = null;
                    CalcLatLng m_rtLL = null;
                    // Finds the last waypoint at or before dist and the first at or after it. With
                    // distances 100, 150 and 200 and dist 125, this gives 100 and 150; if dist
                    // equals a waypoint's distance, both are that waypoint.
                    for (int i = 0; i < wpList.size(); i++) {
                        CalcLatLng m_currentLL = wpList.get(i);
                        if (m_currentLL.distanceToStartPoint <= dist) {
                            m_ltLL = m_currentLL;
                        }
                        if (m_currentLL.distanceToStartPoint >= dist) {
                            m_rtLL = m_currentLL;
                        }
                        if (m_ltLL != null && m_rtLL != null) {
                            break;
                        }
                    }
                    // Both ends found: the point lies between two waypoints and is interpolated.
                    // Only the left end found: dist is past every waypoint, handled in the else
                    // branch.
                    if (m_ltLL != null && m_rtLL != null) {
                        // Metres still to travel from the left waypoint, for example 125 - 100 =
                        // 25.
                        double offsetDistance = dist - m_ltLL.distanceToStartPoint;
                        double fromLat = m_ltLL.lat;
                        double fromLng = m_ltLL.lng;
                        double toLat = m_rtLL.lat;
                        double toLng = m_rtLL.lng;
                        // results: distance, initial bearing, final bearing (Vincenty inverse formula)
                        float[] results = new float[3];
                        // Identical endpoints skip the iteration and leave a bearing of 0. When
                        // both ends are the same waypoint, the offset is 0 and the point is that
                        // waypoint.
                        if (ec.sameCoordinate(fromLat, toLat) && ec.sameCoordinate(fromLng, toLng)) {
                            results[0] = 0;
                            results[1] = 0;
                            results[2] = 0;
                        } else {
                            // L is the longitude difference in radians; U1 and U2 are the reduced
                            // latitudes used by the iteration.
                            double L = toLng * (Math.PI / 180) - fromLng * (Math.PI / 180);
                            double U1 = Math.atan(Math.tan(fromLat * (Math.PI / 180)) * 0.996647189328169);
                            double U2 = Math.atan(Math.tan(toLat * (Math.PI / 180)) * 0.996647189328169);
                            double cosU1 = Math.cos(U1);
                            double cosU2 = Math.cos(U2);
                            double sinU1 = Math.sin(U1);
                            double sinU2 = Math.sin(U2);
                            double cosU1cosU2 = cosU1 * cosU2;
                            double sinU1sinU2 = sinU1 * sinU2;
                            double lambda = L;
                            double A = 0.0;
                            double sinLambda = 0.0;
                            double sigma = 0.0;
                            double cosLambda = 0.0;
                            double deltaSigma = 0.0;
                            // Refines lambda at most 20 times and stops early when its relative
                            // change falls below 1e-12. The last sigma, A, deltaSigma, sinLambda
                            // and cosLambda feed the distance and bearings below.
                            for (int iter = 0; iter < 20; ++iter) {
                                cosLambda = Math.cos(lambda);
                                sinLambda = Math.sin(lambda);
                                double t1 = cosU2 * sinLambda;
                                double t2 = cosU1 * sinU2 - sinU1 * cosU2 * cosLambda;
                                double sinSigma = Math.sqrt(t2 * t2 + t1 * t1); // (14)
                                double cosSigma = cosU1cosU2 * cosLambda + sinU1sinU2; // (15)
                                sigma = Math.atan2(sinSigma, cosSigma); // (16)
                                double sinAlpha = (sinSigma == 0) ? 0.0 :
                                        cosU1cosU2 * sinLambda / sinSigma; // (17)
                                double cosSqAlpha = 1.0 - sinAlpha * sinAlpha;
                                double cos2SM = (cosSqAlpha == 0) ? 0.0 :
                                        cosSigma - sinU1sinU2 * 2.0 / cosSqAlpha; // (18)
                                double uSquared = cosSqAlpha * 0.006739496756586903;
                                A = (((320.0 - 175.0 * uSquared) * uSquared - 768.0) * uSquared + 4096.0) * (uSquared / 16384.0) + 1.0;
                                double B = (((74.0 - 47.0 * uSquared) * uSquared - 128.0) * uSquared + 256.0) * (uSquared / 1024.0);
                                double C = ((4.0 - cosSqAlpha * 3.0) * 0.0033528106718309896 + 4.0) * (0.00020955066698943685 * cosSqAlpha);
                                double cos2SMSq = cos2SM * cos2SM;
                                deltaSigma = (((cos2SMSq * 2.0 - 1.0) * cosSigma
                                        - (cos2SMSq * 4.0 - 3.0) * ((sinSigma * 4.0 * sinSigma - 3.0) * (B / 6.0 * cos2SM)))
                                        * (B / 4.0) + cos2SM) * (B * sinSigma);
                                double lambdaNext = (((2.0 * cos2SM * cos2SM - 1.0) * (C * cosSigma) + cos2SM) * (sinSigma * C) + sigma)
                                        * ((1.0 - C) * 0.0033528106718309896 * sinAlpha) + L;
                                if (Math.abs((lambdaNext - lambda) / lambdaNext) < 1e-12) {
                                    break;
                                }
                                lambda = lambdaNext;
                            }
                            // Distance in metres between the two waypoints; only the bearing in
                            // results[1] is used afterward.
                            results[0] = (float) ((sigma - deltaSigma) * (A * 6.3567523142E06));
                            if (results.length > 1) {
                                double cosU1sinU2 = sinU2 * cosU1;
                                // Initial bearing from the left to the right waypoint, converted
                                // from radians to degrees.
                                results[1] = (float) ((float) Math.atan2(cosU2 * sinLambda, cosU1sinU2 - sinU1 * cosU2 * cosLambda)
                                        * 57.29577951308232);
                                if (results.length > 2) {
                                    results[2] = (float) ((float) Math.atan2(cosU1 * sinLambda, cosU1sinU2 * cosLambda + -sinU1 * cosU2)
                                            * 57.29577951308232);
                                }
                            }
                        }
                        // The bearing must be read here, because Location.distanceBetween below
                        // writes into the same results array.
                        double fromToBearing = results[1];
                        double bearing = fromToBearing * Math.PI / 180;
                        double bearingCos = Math.cos(bearing);
                        double bearingSin = Math.sin(bearing);
                        double latScale = 110948; // meters per degree of latitude
                        double lngScale = Math.cos(fromLat * Math.PI / 180) * 111314; // meters per degree of longitude at this latitude
                        // Flat-earth estimate of the offset in degrees: 25 m due east at latitude
                        // 0 gives about 25 / 111314 = 0.000225 degrees of longitude and no
                        // latitude change.
                        double latOffset = (bearingCos * offsetDistance) / latScale;
                        double lngOffset = (bearingSin * offsetDistance) / lngScale;
                        // Rescale the estimated offset by the real distance it covers
                        Location.distanceBetween(fromLat, fromLng, fromLat + latOffset, fromLng + lngOffset, results);
                        // If the estimate measures 25.5 m for a 25 m offset, scale is 1.02 and
                        // both offsets shrink by that factor; a zero offset keeps scale 1 and
                        // avoids dividing by zero.
                        double scale = offsetDistance == 0 ? 1 : results[0] / offsetDistance;
                        double[] offsetPosition = {fromLat + latOffset / scale, fromLng + lngOffset / scale, fromToBearing};
                        fix = new MockLocation();
                        fix.setLat(offsetPosition[0]);
                        fix.setLng(offsetPosition[1]);
                        // The bearing in degrees goes through the speed setter and the m/s speed
                        // into accuracy, which applyFix maps back to bearing and speed.
                        fix.setSpeed((float) offsetPosition[2]);
                        fix.accuracy = speed;
                        fix.setBearing(4.5f);
                    } else if (m_ltLL != null) {
                        // Past the last waypoint the point stays on that waypoint with zero speed.
                        // Storing it in startPoint makes every later tick repeat it, so the
                        // service keeps running instead of ending.
                        fix = new MockLocation();
                        fix.setLat(m_ltLL.lat);
                        fix.setLng(m_ltLL.lng);
                        fix.setSpeed(0);
                        fix.accuracy = 0;
                        fix.setBearing(4.5f);
                        routeState.startPoint = fix;
                    }
                }
                if (fix != null) {
                    double nLat = fix.lat;
                    double nLng = fix.lng;
                    float newBearing = fix.speed;
                }
            }
            // No point to give means the route is over, so the run state becomes 2, the service
            // stops and the running type is reset.
            if (fix == null) {
                MockDefaults.routeRunState = 2;
                stopMockService(MockRouteService.this);
                //  轨迹模拟已完成
                ec.setRunningMockType(0);
                return;
            }
            // A send failure inside applyFix also stops the service, so a tick can end the route
            // from either path.
            applyFix(fix);
        }
    }

    /**
     * Full shutdown: stops the ticker and providers, removes the notification and ends the
     * service. The ticker and the exit command both use it.
     */
    public final void stopService() {
        stopMocking();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is controlled only through start intents; binding is not supported.
        return null;
    }

    /**
     * Static accessors let the inner ticker reach the service's state through an explicit
     * instance.
     */
    public static LocationManager getLocationManager(MockRouteService mockService) {
        return mockService.locationManager;
    }

    public static boolean isFusedEnabled(MockRouteService mockService) {
        return mockService.fusedEnabled;
    }

    public static boolean isGpsEnabled(MockRouteService mockService) {
        return mockService.gpsEnabled;
    }

    /**
     * Called from the ticker thread, so stopMocking's shutdownNow runs on the very thread it
     * interrupts, and the tick returns right after.
     */
    public static void stopMockService(MockRouteService mockService) {
        mockService.stopService();
    }
}
