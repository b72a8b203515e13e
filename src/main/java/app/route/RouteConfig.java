/*
 * Holds the speed and the moveMode and endMode codes that RouteConfigDialog builds from its
 * inputs.
 */
package app.route;

public class RouteConfig {

    public int speed;
    public int moveMode;
    public int endMode;

    public RouteConfig(int speed, int moveMode, int endMode) {
        this.speed = speed;
        this.moveMode = moveMode;
        this.endMode = endMode;
    }
}
