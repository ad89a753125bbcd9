/*
 * Reads provider updates from the channel until every required provider has reported. The fix with
 * the smallest accuracyMeters is kept in bestLocation. After each non-null fix, the best fix is
 * passed to listener as latitude, longitude and accuracy truncated to whole metres, or 0 when it
 * has no accuracy. A fix of 50 m or better ends collection at once.
 */
package app.hr

import android.location.Location
import android.os.Build
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.channels.Channel

class LocationCollector(
    private val providers: MutableSet<String>,
    private val requiredProviders: List<String>,
    private val channel: Channel<Pair<String, Location?>>,
    private val bestLocation: Ref.ObjectRef<Location?>,
    private val accuracy: LocationAccuracy,
    private val listener: (Double, Double, Int) -> Unit
) {
    suspend fun collect() {
        while (providers.size < requiredProviders.size) {
            val update = channel.receive()
            providers += update.first
            // A null location still counts its provider as reported.
            val loc = update.second ?: continue
            // Keep the best fix seen so far
            if (bestLocation.element == null || accuracy.accuracyMeters(loc) < accuracy.accuracyMeters(bestLocation.element!!)) {
                bestLocation.element = loc
            }
            bestLocation.element?.let {
                listener(it.latitude, it.longitude, if (it.hasAccuracy()) it.accuracy.toInt() else 0)
            }
            // Good enough — stop early
            if (accuracy.accuracyMeters(loc) <= 50) break
            // On Android < 11, start listening again once every provider has reported
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R && providers.size == requiredProviders.size) {
                providers.clear()
            }
        }
    }
}
