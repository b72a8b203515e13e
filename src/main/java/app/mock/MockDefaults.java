package app.mock;

/**
 * モックのデフォルト値 他
 */
public class MockDefaults {
    public static double invalidLat = 181d;
    public static double invalidLng = 181d;
    public static int index;
}
