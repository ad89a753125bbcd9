package app.hr

import android.location.Location
import android.location.LocationManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Runs the per-second ticker while waiting for a location, then stops it.
internal suspend fun CoroutineScope.locationFetcher(helper: LocationHelper, locationManager: LocationManager, maxWaitMs: Long, onProgress: (Any?, Any?, Any?) -> Unit, onTick: (Int) -> Unit): Location? {
    val ticker = launch { periodicTicker(onTick) }
    try {
        return helper.awaitLocation(locationManager, maxWaitMs, onProgress)
    } finally {
        // Runs on return, exception or cancellation, so onTick never fires after the wait ends.
        ticker.cancel()
    }
}
