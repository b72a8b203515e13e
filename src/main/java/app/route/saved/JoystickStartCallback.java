package app.route.saved;

import app.joystick.JoystickDialog;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import app.map.MapAdManager;
import app.ui.util.ErrorLogger;

/**
 * The fragment argument is not kept. Only the manager and the dialog are used.
 */
public class JoystickStartCallback implements RewardedVideoAdListener {

    public final MapAdManager adManager;
    public final JoystickDialog dialog;


    public JoystickStartCallback(FixedLocationFragment fragment, MapAdManager adManager, JoystickDialog dialog) {
        this.adManager = adManager;
        this.dialog = dialog;
    }


    /**
     * On reward, this switches the joystick on, applies its config, refreshes the dialog and logs
     * success.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        dialog.statusSwitch.setChecked(true);
        dialog.overlay.show(dialog.config);
        dialog.disableInputs();
        ErrorLogger.log("joystick_start_succeed");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests another rewarded ad from the manager. The remaining callbacks do nothing.
        adManager.loadRewardedAd();
    }

    @Override
    public void A() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
    }

    @Override
    public void i() {
    }

    @Override
    public void j() {
    }

    @Override
    public void w() {
    }

    @Override
    public void z() {
    }

}
