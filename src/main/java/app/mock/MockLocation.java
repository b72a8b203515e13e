/*
 * Mutable location sample: coordinates, altitude, bearing, speed and accuracy. Coordinates and
 * bearing start at zero, and setters exist for some fields.
 */
package app.mock;

/**
 * 緯度経度データを表すクラス
 */
public class MockLocation {
        // 緯度
        public double lat = 0.0;
        // 経度
        public double lng = 0.0;
        // 標高
        public double altitude = 0;

        // 進行方向
        public float bearing = 0.0f;

        // 速度
        public float speed;

        // 計測精度
        public float accuracy;

        public MockLocation() {}

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
        public void setBearing(float bearing) {
            this.bearing = bearing;
        }
        public void setSpeed(float speed) {
            this.speed = speed;
        }

    }
