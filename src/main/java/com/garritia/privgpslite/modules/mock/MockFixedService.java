/*
 * Replaces the device's network, GPS and fused location providers with test providers and, from a
 * single background thread, pushes one coordinate into each of them about every 100 ms while a
 * foreground notification is shown. onStartCommand reads a "command" extra: 1 clears any earlier
 * session and starts a new one from ec.getFixedLatLng(), and 2 stops the service. Joystick
 * broadcasts received through LocalBroadcastManager overwrite the target coordinate that the
 * updater reads on each tick, so the reported point moves without a restart. A failure while
 * starting or while pushing a location goes through stopMocking and resets
 * ec.setRunningMockType(0).
 */
package com.garritia.privgpslite.modules.mock;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.NotificationCompat;

import c.d.b.a.h.i.ec;
import app.ui.base.ActionReceiver;

import com.google.android.gms.maps.model.LatLng;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.notification.JumpBroadcastReceiver;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MockFixedService extends Service {

    /**
     * Created by startMocking; the executor thread reads its target on each tick and
     * JoystickReceiver writes to it.
     */
    private MockLocationUpdater mockUpdater;
    /**
     * Set by startMocking according to whether enabling the GPS test provider threw; while false,
     * the updater skips GPS.
     */
    private boolean gpsEnabled;
    private LocationManager locationManager;
    /**
     * Same as gpsEnabled, but for the fused provider.
     */
    private boolean fusedEnabled;

    private JoystickReceiver joystickReceiver;

    /**
     * Single-threaded scheduler that runs the updater; removeTestProviders shuts it down with
     * shutdownNow.
     */
    private ScheduledExecutorService executor;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver, stops the executor and removes the test providers so none is
        // left registered after the service ends.
        removeTestProviders();
        stopForeground(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent means the system restarted this sticky service after killing it, so
        // mocking is rebuilt from scratch. If that fails, the service stops itself and
        // ec.setRunningMockType(0) is called.
        if (intent == null) {
            removeTestProviders();
            if (!startMocking()) {
                stopMocking();
                ec.setRunningMockType(0);
                return super.onStartCommand(null, flags, startId);
            } else {
                return START_STICKY;
            }
        }
        // command 1 starts mocking, 2 stops it
        int command = intent.getIntExtra("command", 0);
        // A missing or zero command leaves any running session untouched.
        if (command == 0) {
            return START_STICKY;
        }
        if (command == 1) {
            int mockType = intent.getIntExtra("mock_type", 0);
            // Mock type 0 means no mode, so the start request is ignored rather than recorded.
            if (mockType == 0) {
                return START_STICKY;
            }
            // Clears the previous session first, so a second start command does not leave an extra
            // executor or receiver running.
            removeTestProviders();
            if (startMocking()) {
                // The mode is recorded only on success; on failure stopMocking also stops the
                // service.
                ec.setRunningMockType(mockType);
            } else {
                stopMocking();
                ec.setRunningMockType(0);
            }
        } else if (command == 2) {
            stopMocking();
            ec.setRunningMockType(0);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Each provider is torn down in its own try block, so an exception for one provider, for
     * example one that was never added, does not stop the others from being removed.
     */
    private void removeTestProviders() {
        if (joystickReceiver != null) {
            LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(joystickReceiver);
            joystickReceiver = null;
        }
        // shutdownNow cancels the pending schedule and interrupts a run in progress.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
        if (locationManager == null) {
            locationManager = (LocationManager) MyApplication.appContext.getSystemService(Context.LOCATION_SERVICE);
        }
        try {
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
            locationManager.setTestProviderEnabled(LocationManager.FUSED_PROVIDER, false);
            locationManager.removeTestProvider(LocationManager.FUSED_PROVIDER);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when ec.getFixedLatLng() yields null, with only the foreground notification set up, or when
     * the test providers are refused because this app is not the mock location app.
     */
    private boolean startMocking() {
        // Notification channels are needed from API 26; creating the same channel ID on each start
        // updates it and does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) MyApplication.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
            String name = MyApplication.appContext.getString(R.string.notification_channel_name_mocking_location_service);
            String description = MyApplication.appContext.getString(R.string.notification_channel_description_mocking_location_service);
            NotificationChannel channel = new NotificationChannel("mocking_location_service_1", name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(description);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "mocking_location_service_1");
        // small icon
        builder.setSmallIcon(R.drawable.ic_stat_name);
        // title and text
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.notification__mocking_location_service_content_text));
        // no auto-cancel, ongoing
        builder.setAutoCancel(false);
        builder.setOngoing(true);
        // content intent
        builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent(this, JumpBroadcastReceiver.class), 0));
        // The service is promoted to the foreground before any early return, so the failure paths
        // must go through stopMocking to remove the notification again.
        startForeground(1, builder.build());
        LatLng spLatLng = ec.getFixedLatLng();
        if (spLatLng == null) {
            return false;
        }
        // The receiver is registered before the providers are added; removeTestProviders
        // unregisters it on every teardown path.
        LocalBroadcastManager joystickBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.appContext);
        IntentFilter joystickFilter = new IntentFilter();
        joystickFilter.addAction("com.garritia.privgpslitejoystick");
        joystickReceiver = new JoystickReceiver();
        joystickBroadcastManager.registerReceiver(joystickReceiver, joystickFilter);
        try {
            // The seven false flags declare that the provider needs no network, satellite or cell
            // and has no cost or altitude, speed or bearing support; power and accuracy follow.
            locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false, false, false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.addTestProvider(LocationManager.NETWORK_PROVIDER, false, false, false, false, false, false, false, Criteria.POWER_LOW, Criteria.ACCURACY_FINE);
            locationManager.addTestProvider(LocationManager.FUSED_PROVIDER, false, false, false, false, false, false, false, Criteria.NO_REQUIREMENT, Criteria.ACCURACY_FINE);
        } catch (SecurityException e) {
            // This app is not the selected mock location app.
            e.printStackTrace();
            return false;
        }
        // Network is the provider that is always fed; GPS and fused are enabled separately below,
        // and if either throws IllegalArgumentException it is only flagged off.
        locationManager.setTestProviderEnabled(LocationManager.NETWORK_PROVIDER, true);


        try {
            locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
            gpsEnabled = true;
        } catch (IllegalArgumentException e) {
            gpsEnabled = false;
        }
        try {
            locationManager.setTestProviderEnabled(LocationManager.FUSED_PROVIDER, true);
            fusedEnabled = true;
        } catch (IllegalArgumentException e) {
            fusedEnabled = false;
        }
        mockUpdater = new MockLocationUpdater();
        mockUpdater.target = spLatLng;
        executor = Executors.newSingleThreadScheduledExecutor();
        // The first push comes after 500 ms, then 100 ms after each run finishes, so runs never
        // overlap: about ten updates a second.
        executor.scheduleWithFixedDelay(mockUpdater, 500, 100, TimeUnit.MILLISECONDS);
        return true;
    }

    /**
     * stopSelf leads to onDestroy, which calls removeTestProviders again; the null checks and the
     * caught exceptions make that second pass harmless.
     */
    private void stopMocking() {
        removeTestProviders();
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is controlled only through start intents.
        return null;
    }

    public class JoystickReceiver extends ActionReceiver {

        JoystickReceiver() {
            super("com.garritia.privgpslitejoystick");
        }

        @Override
        public void onAction(Context context, Intent intent, String action) {
            // Only the move action type is handled; other types are ignored.
            String type = getActionType(intent);
            if ("com.garritia.privgpsliteaction_type_move".equals(type)) {
                LatLng latLng = intent.getParcelableExtra("latLng");
                // A null extra is dropped, so target is never set to null and the updater cannot
                // fail on it.
                if (latLng == null) {
                    return;
                }
                // The next updater tick, within about 100 ms, reports the new point.
                mockUpdater.target = latLng;
            }
        }

    }

    /**
     * Each provider keeps one Location object that is reused on every tick; only the coordinates
     * and the timestamps change.
     */
    private class MockLocationUpdater implements Runnable {

        private final Location gpsLocation = new Location(LocationManager.GPS_PROVIDER),
                networkLocation, fusedLocation;
        /**
         * Written from the receiver and read on the executor thread; set before scheduling starts.
         */
        LatLng target;

        MockLocationUpdater() {
            // gps
            gpsLocation.setAccuracy(3.0f);
            gpsLocation.setAltitude(0);
            gpsLocation.setBearing(0);
            // network
            networkLocation = new Location(LocationManager.NETWORK_PROVIDER);
            networkLocation.setAccuracy(3.0f);
            networkLocation.setAltitude(0);
            networkLocation.setBearing(0);
            // fused
            fusedLocation = new Location(LocationManager.FUSED_PROVIDER);
            fusedLocation.setAccuracy(3.0f);
            fusedLocation.setAltitude(0);
            fusedLocation.setBearing(0);
        }

        @Override
        public void run() {
            // network
            networkLocation.setLatitude(target.latitude);
            networkLocation.setLongitude(target.longitude);
            networkLocation.setTime(System.currentTimeMillis());
            // Elapsed-realtime nanos, like the wall-clock time, must be fresh on each tick, or the
            // location is treated as stale or incomplete.
            networkLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            try {
                locationManager.setTestProviderLocation(LocationManager.NETWORK_PROVIDER, networkLocation);
            } catch (Exception e) {
                e.printStackTrace();
                stopMocking();
                ec.setRunningMockType(0);
                // Returning skips pushing to GPS and fused providers that stopMocking has just
                // removed.
                return;
            }
            // gps
            if (gpsEnabled) {
                gpsLocation.setLatitude(target.latitude);
                gpsLocation.setLongitude(target.longitude);
                gpsLocation.setTime(System.currentTimeMillis());
                gpsLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                try {
                    locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, gpsLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopMocking();
                    ec.setRunningMockType(0);
                    return;
                }
            }
            // fused
            if (fusedEnabled) {
                fusedLocation.setLatitude(target.latitude);
                fusedLocation.setLongitude(target.longitude);
                fusedLocation.setTime(System.currentTimeMillis());
                fusedLocation.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                try {
                    locationManager.setTestProviderLocation(LocationManager.FUSED_PROVIDER, fusedLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                    stopMocking();
                    ec.setRunningMockType(0);
                }
            }
        }

    }

}
