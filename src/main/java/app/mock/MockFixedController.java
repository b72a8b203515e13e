/*
 * Binds the fixed-position mock to type 1, and treats type 2 as the other running service.
 */
package app.mock;

import android.content.Context;

/**
 * 固定値モックサービスのコントローラ
 */
public class MockFixedController extends MockServiceController {

    @Override
    public void start(Context context) {
        startMock(context, 1);
    }

    @Override
    public void stop(Context context) {
        stopMock(context, 1);
    }

    @Override
    public boolean isOtherRunning() {
        return isServiceRunning(2);
    }

    @Override
    public boolean isRunning() {
        return isServiceRunning(1);
    }
}
