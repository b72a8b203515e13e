/*
 * Binds the route mock to type 2, and treats type 1 as the other running service.
 */
package app.mock;

import android.content.Context;

/**
 * ルートモックサービスのコントローラ
 */
public class MockRouteController extends MockServiceController {

    @Override
    public void start(Context context) {
        startMock(context, 2);
    }

    @Override
    public void stop(Context context) {
        stopMock(context, 2);
    }

    @Override
    public boolean isOtherRunning() {
        return isServiceRunning(1);
    }

    @Override
    public boolean isRunning() {
        return isServiceRunning(2);
    }
}
