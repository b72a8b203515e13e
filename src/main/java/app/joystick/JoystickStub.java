/*
 * Empty class with no fields or methods.
 */
package app.joystick;

public class JoystickStub {
}
