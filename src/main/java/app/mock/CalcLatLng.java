/*
 * Holds one computed waypoint: its latitude, longitude and distance from the start point, as part
 * of a `CalcStep`.
 */
package app.mock;

/**
 * 計算結果を構成するクラスの一つ。　詳細は CalcResult を参照。
 */
public class CalcLatLng {
    public double lat;
    public double lng;

    /**
     * スタート地点からの距離。
     */
    public float distanceToStartPoint;

    @Override
    public String toString() {
        return "CalcLatLng{" +
                "lat=" + lat +
                ", lng=" + lng +
                ", distanceToStartPoint=" + distanceToStartPoint +
                '}';
    }
}
