/*
 * Lazily created singleton whose startLocation requests no new fix. It walks the enabled providers
 * and stores the first last known location as "latitude,longitude" under "Location_" plus the
 * device address.
 */
package com.selviro.tesn.other;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;

/**
 * Remembers where a device was last seen: the phone's last known location when its link changes.
 */
public final class LocationUtils {

    private static LocationUtils sInstance;

    public static synchronized LocationUtils getInstance() {
        if (sInstance == null) {
            sInstance = new LocationUtils();
        }
        return sInstance;
    }

    public void startLocation(String deviceAddress) {
        LocationManager manager = (LocationManager) Utils.getApp().getSystemService(Context.LOCATION_SERVICE);
        try {
            // Providers are taken in the manager's order, so the stored point comes from the first
            // provider that has one, not the newest; if none has one, nothing is written.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    SPUtils.getInstance().put("Location_" + deviceAddress, location.getLatitude() + "," + location.getLongitude());
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without location permission the search stops here, and only the stack trace records
            // it.
            e.printStackTrace();
        }
    }
}
