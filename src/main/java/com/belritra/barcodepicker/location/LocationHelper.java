package com.belritra.barcodepicker.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

/**
 * Helper class to return the latest known location
 * based off the precision and recentness of the measured
 * location.
 */
public class LocationHelper {
    /**
     * Returns null when no enabled provider has a location, or as soon as any provider throws
     * SecurityException.
     */
    public static Location getBestLastKnownLocation(Context context) {
        LocationManager manager =
                (LocationManager) context.
                        getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        Location lastKnownLocation = null;

        // Only enabled providers are asked.
        for (String provider : manager.getProviders(true)) {
            Location location = null;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException exc) {
                // Don't use any location if one can't be obtained
                return null;
            }
            if (location == null) {
                continue;
            }
            // A positive difference means the new fix has a smaller accuracy radius. If either fix
            // lacks accuracy, the difference stays 0 and time alone decides.
            float accuracyDiff = 0.f;
            if (lastKnownLocation != null) {
                if (lastKnownLocation.hasAccuracy() && location.hasAccuracy()) {
                    accuracyDiff = lastKnownLocation.getAccuracy() - location.getAccuracy();
                    // Treat two locations as equal if they don't differ in accuracy significantly
                    if (Math.abs(accuracyDiff) < 50) {
                        accuracyDiff = 0.f;
                    }
                }
            } else {
                lastKnownLocation = location;
                continue;
            }

            // A candidate replaces the current one when it is not older and not clearly less
            // accurate. Ties in time go to the later provider.
            if (location.getTime() - lastKnownLocation.getTime() >= 0 && accuracyDiff >= 0) {
                lastKnownLocation = location;
            }
        }
        return lastKnownLocation;
    }
}
