/*
 * Checks that LocationUtils passes on what the LocationManager reports. Robolectric's shadow is
 * set to location off, a GNSS model name and a hardware year, and each helper must return those
 * values unchanged.
 */
package app.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationUtilsTest {
    @Test
    public void forwardsToTheLocationManager() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(false);
        shadowOf(lm).setGnssHardwareModelName("u-blox M8");
        shadowOf(lm).setGnssYearOfHardware(2019);

        // Location is switched off so that a helper returning a fixed true would fail.
        assertFalse(LocationUtils.isLocationEnabled(lm));
        assertEquals("u-blox M8", LocationUtils.getGnssHardwareModelName(lm));
        assertEquals(2019, LocationUtils.getGnssYearOfHardware(lm));
    }
}
