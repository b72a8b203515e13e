/*
 * Holds shared static mock values: latitude and longitude both start at 181, plus a route run
 * state.
 */
package app.mock;

/**
 * モックのデフォルト値 他
 */
public class MockDefaults {
    public static double mockedLat = 181d;
    public static double mockedLng = 181d;
    public static int routeRunState;
}
