/*
 * Holds one route computation: the start point, its steps, a step count and a timestamp.
 */
package app.mock;

import java.util.List;

/**
 * 計算結果クラス。
 */
public class CalcResult {

    /**
     * スタート地点の緯度経度。
     */
    public MockLocation startPoint;

    public int stepCount;

    public List<CalcStep> steps;

    /**
     * 処理時刻。
     */
    public long timestamp;
}
