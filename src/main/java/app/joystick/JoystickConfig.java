/*
 * Holds one joystick setting pair: speed in km/h and overlay opacity.
 */
package app.joystick;

public class JoystickConfig {

  public int speed; // km/h
  public int opacity;

  public JoystickConfig(int speed, int opacity) {
    this.speed = speed;
    this.opacity = opacity;
  }
}
