/*
 * Describes one computed route step: its index, its waypoints, the start distances of both ends
 * and start and end times.
 */
package app.mock;

import java.util.List;

/**
 * 計算結果を構成するクラスの一つ。　詳細は CalcResult を参照。
 */
public class CalcStep {
    /**
     * ステップインデックス
     */
    public int stepIdx;

    /**
     * Waypoints of this step, each carrying its own distance from the start point.
     */
    public List<CalcLatLng> wpList;

    /**
     * スタート地点からスタート側WPまでの距離
     */
    public float startDistanceToStartPoint;

    /**
     * スタート地点からエンド側WPまでの距離。
     */
    public float endDistanceToStartPoint;

    public float startTime;

    public float endTime;

    @Override
    public String toString() {
        return "CalcStep{" +
                "stepIdx=" + stepIdx +
                ", wpList=" + wpList +
                ", startDistanceToStartPoint=" + startDistanceToStartPoint +
                ", endDistanceToStartPoint=" + endDistanceToStartPoint +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                '}';
    }
}
