/*
 * Builds the joystick settings dialog: a status switch, a speed field and an opacity seek bar,
 * filled from stored preferences and from whether the shared overlay already has a view. Turning
 * the switch on first passes through a pre-change listener that validates the speed, saves both
 * values, and may hold the start back behind a bottom sheet offering a rewarded ad, feedback,
 * rating or upgrade. The user-change listener then shows or hides the overlay and locks or unlocks
 * the inputs. A broadcast receiver registered for feedback or rating is unregistered on dismiss or
 * upgrade.
 */
package app.joystick;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.databinding.TitledItemBinding;
import app.feedback.FeedbackReporter;
import app.map.MapAdManager;
import app.route.saved.FixedLocationFragment;
import app.route.saved.JoystickStartCallback;
import app.rate.dialog.RateDialogHelper;
import app.rate.state.FeedbackReceiver;
import app.rate.state.RateStateStore;
import app.toast.ToastHelper;
import app.ui.util.ErrorLogger;

import c.d.b.a.h.i.ec;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.garritia.privgpslite.R;
import com.garritia.privgpslite.application.MyApplication;
import com.garritia.privgpslite.view.PreUserSwitch;

import java.util.Locale;

public class JoystickDialog extends AlertDialog {

  /**
   * Supplies the activity's ad presenter, the rewarded-ad slot and openPremium.
   */
  public final FixedLocationFragment fragment;

  public final Context context;

  public PreUserSwitch statusSwitch;

  public EditText speedInput;

  public AppCompatSeekBar opacitySeekBar;

  public TextView opacityCount;

  /**
   * Last settings read from preferences or validated from input; this is what the overlay receives
   * when it starts.
   */
  public JoystickConfig config;

  /**
   * Non-null only while registered with the local broadcast manager; null means a new one may be
   * registered.
   */
  public FeedbackReceiver feedbackReceiver;

  /**
   * The process-wide overlay instance, so a new dialog reflects a joystick started by an earlier
   * one.
   */
  public JoystickOverlay overlay;

  public JoystickDialog(@NonNull Context context, @NonNull FixedLocationFragment fragment) {
    super(context, 0);
    this.context = context;
    this.fragment = fragment;
    @SuppressLint("InflateParams") View view = View.inflate(context, R.layout.dialog_joystick, null);
    statusSwitch = view.findViewById(R.id.sw_status);
    speedInput = view.findViewById(R.id.et_speed);
    opacityCount = view.findViewById(R.id.tv_opacity_count);
    opacitySeekBar = view.findViewById(R.id.seek_opacity);
    overlay = JoystickOverlay.Holder.INSTANCE;
    SharedPreferences preferences = ec.getPreferences();
    // Defaults of 10 km/h and 50 apply when nothing has been saved yet.
    config = new JoystickConfig(preferences.getInt("joystick_speed", 10),
        preferences.getInt("joystick_opacity", 50));
    // A non-null overlay view means the joystick is already showing, so the switch starts on and
    // the inputs locked.
    if (overlay.view != null) {
      statusSwitch.setChecked(true);
      disableInputs();
    } else {
      statusSwitch.setChecked(false);
      speedInput.setEnabled(true);
      opacitySeekBar.setEnabled(true);
    }

    speedInput.setText(String.valueOf(config.speed));
    opacitySeekBar.setProgress(config.opacity);
    opacityCount.setText(String.format(Locale.getDefault(), "%d%%", config.opacity));
    // The handler is empty, so the button only closes the dialog through the standard button
    // behavior.
    setButton(DialogInterface.BUTTON_POSITIVE, MyApplication.appContext.getText(R.string.dialog_positive),
        (dialog, which) ->
        {
        });
    setView(view);
    // Returns true in each case where the switch must not turn on, false otherwise; turning off is
    // never intercepted.
    statusSwitch.setOnCheckedPreChangeListener((buttonView, toCheck) -> {
      if (toCheck) {
        boolean success = false;
        Editable editable = speedInput.getText();
        if (editable == null) {
          ToastHelper.show(R.string.route_config_speed_null);
        } else {
          String speedStr = editable.toString().trim();
          // Empty input, a zero speed and unparsable text each get their own message. Digits beyond
          // int range fail to parse and get the speed_max text.
          if (TextUtils.isEmpty(speedStr)) {
            ToastHelper.show(R.string.route_config_speed_null);
          } else if ("0".equals(speedStr)) {
            ToastHelper.show(R.string.route_config_speed_0);
          } else {
            Integer speed = null;
            try {
              speed = Integer.valueOf(speedStr);

            } catch (NumberFormatException e) {
              ToastHelper.show(R.string.route_config_speed_max);
            }
            // Catches parsed values such as "-5", or "00", which passes the "0" text check but
            // parses to 0.
            if (speed != null && speed <= 0) {
              ToastHelper.show(R.string.route_config_speed_0);
              speed = null;
            }
            if (speed != null) {
              int opacity = opacitySeekBar.getProgress();
              config = new JoystickConfig(speed, opacity);
              // Both values are saved only after a valid speed, so a rejected attempt leaves the
              // stored settings unchanged.
              ec.editPreferences().putInt("joystick_speed", config.speed).apply();
              ec.editPreferences().putInt("joystick_opacity", config.opacity).apply();
              success = true;
            }
          }
        }

        if (!success) {
          ErrorLogger.logEvent("joystick_start_block_parameter");
          return true;
        }

        // Without ad-free status or an active reward, a valid start is held back and the choice
        // sheet is shown instead.
        if (!fragment.mapsActivity.getPresenter().shouldHideAds()
            && !RateStateStore.getInstance().isRewardActive()) {
          BottomSheetDialog sheet = new BottomSheetDialog(context);
          TitledItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context),
              R.layout.bottom_sheet_joystick_premium, null, false);
          binding.includedBinding.setRating(0);
          // Every option dismisses the sheet first; the switch stays off unless one of these paths
          // turns it on.
          View.OnClickListener clickListener = v -> {
            sheet.dismiss();
            switch (v.getId()) {
              case R.id.tv_watch: {
                MapAdManager adManager = fragment.mapsActivity.getPresenter();
                fragment.rewardedAd = adManager.getRewardedAd();
                if (fragment.rewardedAd != null) {
                  // If the ad is not loaded yet, a load is requested and the joystick starts at
                  // once without an ad.
                  if (!fragment.rewardedAd.isLoaded()) {
                    adManager.loadRewardedAd();
                    startJoystick();
                    break;
                  }
                  fragment.rewardedAd.setRewardedVideoAdListener(
                      new JoystickStartCallback(fragment, adManager, this));
                  fragment.rewardedAd.show();
                }
                // A null rewarded ad leaves the sheet closed and the joystick off.
                break;
              }
              case R.id.tv_feedback:
                // Registered before opening the feedback or rate screen; repeated taps still leave
                // at most one receiver.
                registerReceiver();
                FeedbackReporter.getInstance().openFeedbackActivity(2, 3);
                break;
              case R.id.tv_rate:
                registerReceiver();
                RateDialogHelper.getInstance().showRateDialog(context, 51);
                break;
              case R.id.tv_upgrade:
                // Unregisters here because JoystickDialog.super.dismiss bypasses the override that
                // would otherwise do it.
                if (feedbackReceiver != null) {
                  LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(feedbackReceiver);
                  feedbackReceiver = null;
                }
                JoystickDialog.super.dismiss();
                fragment.mapsActivity.openPremium();
                break;
              default:
                break;
            }
          };
          binding.subtitleView.setOnClickListener(clickListener);
          binding.titleView.setOnClickListener(clickListener);
          binding.includedBinding.titleView.setOnClickListener(clickListener);
          binding.includedBinding.subtitleView.setOnClickListener(clickListener);
          sheet.setContentView(binding.getRoot());
          sheet.show();
          ErrorLogger.logEvent("joystick_start_block_premium");
          return true;
        }

      }
      return false;
    });
    // Turning on uses the config just validated and saved by the pre-change listener; turning off
    // hides the overlay and unlocks the inputs.
    statusSwitch.setOnCheckedChangeByUserListener((buttonView, isChecked) -> {
      if (isChecked) {
        overlay.show(config);
        disableInputs();
        ErrorLogger.logEvent("joystick_start_succeed");
      } else {
        overlay.hide();
        speedInput.setEnabled(true);
        opacitySeekBar.setEnabled(true);
      }
    });
    opacitySeekBar.setOnSeekBarChangeListener(new OpacityChangeListener(this));
  }

  /**
   * Static accessor that OpacityChangeListener uses to update the percentage label.
   */
  public static TextView getOpacityCount(JoystickDialog dialog) {
    return dialog.opacityCount;
  }

  /**
   * Does the same work as the checked branch of the user-change listener, for starts that come
   * from outside the switch.
   */
  public void startJoystick() {
    statusSwitch.setChecked(true);
    overlay.show(config);
    disableInputs();
    ErrorLogger.logEvent("joystick_start_succeed");
  }

  /**
   * Listens for the filter's two actions; a call while a receiver is held returns early.
   */
  public final void registerReceiver() {
    if (feedbackReceiver != null) {
      return;
    }
    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(MyApplication.appContext);
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("com.garritia.privgpsliterate_open_market");
    intentFilter.addAction("com.garritia.privgpslitefeedback");
    feedbackReceiver = new FeedbackReceiver();
    localBroadcastManager.registerReceiver(feedbackReceiver, intentFilter);
  }

  @Override
  public void dismiss() {
    if (feedbackReceiver != null) {
      LocalBroadcastManager.getInstance(MyApplication.appContext).unregisterReceiver(feedbackReceiver);
      feedbackReceiver = null;
    }
    super.dismiss();
  }

  /**
   * Inputs stay locked while the overlay shows, because the overlay already holds the config it
   * started with.
   */
  public final void disableInputs() {
    speedInput.setEnabled(false);
    opacitySeekBar.setEnabled(false);
  }

}
