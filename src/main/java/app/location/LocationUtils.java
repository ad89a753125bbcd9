/*
 * Static pass-throughs that forward the GNSS hardware model name, the GNSS hardware year and the
 * location-enabled flag from the given LocationManager, returning each result unchanged; the
 * abstract class holds no state.
 */
package app.location;

import android.location.LocationManager;

/**
 * Static wrappers around {@link LocationManager} queries.
 */

public abstract class LocationUtils {


    public static String getGnssHardwareModelName(LocationManager locationManager){
        return locationManager.getGnssHardwareModelName();
    }

    public static int getGnssYearOfHardware(LocationManager locationManager){
        return locationManager.getGnssYearOfHardware();
    }

    public static boolean isLocationEnabled(LocationManager locationManager){
        return locationManager.isLocationEnabled();
    }

}
