// STAND-IN for the Baidu location SDK (com.baidu.location, not served), not the real SDK: it hands on the location
// that Android's LocationManager reports.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;

    BDLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
