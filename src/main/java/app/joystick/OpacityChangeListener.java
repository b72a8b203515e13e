/*
 * Copies the opacity seek bar's progress into the dialog's percentage label as the bar moves; for
 * example, progress 50 shows "50%". The touch start and stop callbacks do nothing.
 */
package app.joystick;

import android.widget.SeekBar;

import java.util.Locale;

public class OpacityChangeListener implements SeekBar.OnSeekBarChangeListener {

  public final JoystickDialog dialog;

  public OpacityChangeListener(JoystickDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    JoystickDialog.getOpacityCount(dialog).setText(String.format(Locale.getDefault(), "%d%%", progress));
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {

  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {

  }

}
