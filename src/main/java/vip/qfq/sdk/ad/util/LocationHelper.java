/*
 * Returns a cached last known location and never asks for a new fix.
 */
package vip.qfq.sdk.ad.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public class LocationHelper {

    /**
     * The last known location of any provider, or null without the location permission or a fix.
     */
    public static Location getLocation(Context context) {
        // Only the coarse permission is checked; without it no provider is asked.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return null;
        }
        // Only enabled providers are asked, in the order the manager lists them. The first one
        // that holds a location wins, not the newest or most accurate.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }
}
