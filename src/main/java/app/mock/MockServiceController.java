/*
 * Starts, stops and checks the two mock-location services, selected by type: 1 is the fixed
 * service and 2 the route service. Subclasses pin a type through the abstract methods, and
 * `getController` returns one shared instance per type. Every type other than 1 or 2 throws
 * `IllegalArgumentException`.
 */
package app.mock;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.modules.mock.MockFixedService;
import com.garritia.privgpslite.modules.mock.MockRouteService;

/**
 * モックサービスのコントローラ抽象クラス
 */
public abstract class MockServiceController {

    /**
     * サービスを開始する。
     */
    public void startMock(Context context, int mockType) {
        Intent intent = new Intent(context, getServiceClass(mockType));
        // The service reads the command extra: 1 starts and 2 stops; only the start intent carries
        // the mock type.
        intent.putExtra("command", 1);
        intent.putExtra("mock_type", mockType);
        // On Android O and later, a background start must use `startForegroundService`.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * サービスを停止する。
     */
    public void stopMock(Context context, int mockType) {
        // A stop command is sent only to a running service, so stopping an idle mock does not
        // launch it.
        if (isServiceRunning(mockType)) {
            Intent intent = new Intent(context, getServiceClass(mockType));
            intent.putExtra("command", 2);
            context.startService(intent);
        }
    }

    /**
     * サービスの起動状態を返す。
     */
    public boolean isServiceRunning(int mockType) {
        Class cls = getServiceClass(mockType);
        ActivityManager manager = (ActivityManager) MyApplication.appContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks every running service by class name; this uses the application context, not the
        // caller's.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 固定位置かルートかで当該サービスクラスを返却する。
     */
    public final Class getServiceClass(int mockType) {
        switch (mockType) {
            case 1:
                return MockFixedService.class;
            case 2:
                return MockRouteService.class;
            default:
                throw new IllegalArgumentException("unknown mockType" + mockType);
        }
    }

    public static MockServiceController getController(int mockType) {
        switch (mockType) {
            case 1:
                return Instances.fixed;
            case 2:
                return Instances.route;
            default:
                throw new IllegalArgumentException("unknown mockType" + mockType);
        }
    }

    /**
     * Holder class: the JVM creates both controllers on first access from `getController`, and the
     * same instances are returned afterwards.
     */
    private static class Instances {
        public static final MockFixedController fixed = new MockFixedController();
        public static final MockRouteController route = new MockRouteController();
    }

    public abstract void start(Context context);

    public abstract void stop(Context context);

    public abstract boolean isRunning();

    public abstract boolean isOtherRunning();


}
