// STAND-IN for the Baidu location SDK (com.baidu.location, not served), not the real SDK: it hands on the location
// that Android's LocationManager reports.
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
