// STAND-IN for the Baidu location SDK (com.baidu.location, not served), not the real SDK: it hands on the location
// that Android's LocationManager reports.
package com.baidu.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private static boolean agreePrivacy;
    private final LocationManager locationManager;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final List<LocationListener> updates = new ArrayList<>();

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new IllegalStateException("setAgreePrivacy(true) first");
        }
        locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    /** Reports the last known location at once, then every update. */
    @SuppressLint("MissingPermission")
    public void start() {
        // Unlike the Baidu SDK, which locates through its own service and options, this stub asks
        // each enabled Android provider for updates every 1000 ms on the main looper and first
        // delivers each provider's last known fix.
        for (String provider : locationManager.getProviders(true)) {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                deliver(last);
            }
            LocationListener update = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    deliver(location);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            updates.add(update);
            locationManager.requestLocationUpdates(provider, 1000L, 0f, update, Looper.getMainLooper());
        }
    }

    /** Ends the updates that start() asked for. */
    public void stop() {
        for (LocationListener update : updates) {
            locationManager.removeUpdates(update);
        }
        updates.clear();
    }

    private void deliver(Location location) {
        for (BDAbstractLocationListener listener : listeners) {
            listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
        }
    }
}
