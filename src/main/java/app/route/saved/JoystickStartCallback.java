package app.route.saved;

import app.joystick.JoystickDialog;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import app.map.MapAdManager;
import app.ui.util.ErrorLogger;

/**
 * The fragment argument is not kept. Only the manager and the panel are used.
 */
public class JoystickStartCallback implements RewardedVideoAdListener {

    public final MapAdManager mapController;
    public final JoystickDialog panel;


    public JoystickStartCallback(FixedLocationFragment fragment, MapAdManager mapController, JoystickDialog panel) {
        this.mapController = mapController;
        this.panel = panel;
    }


    /**
     * On reward, this switches the joystick on, applies its config, refreshes the panel and logs
     * success.
     */
    @Override
    public void onRewarded(RewardItem reward) {
        JoystickDialog panel = this.panel;
        panel.statusSwitch.setChecked(true);
        panel.overlay.show(panel.config);
        panel.disableInputs();
        ErrorLogger.log("joystick_start_succeed");
    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Requests another rewarded ad from the manager. The remaining callbacks do nothing.
        mapController.loadRewardedAd();
    }

    @Override
    public void A() {
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int milliSecond) {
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
