package app.hr

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.CancellationSignal
import android.os.Looper
import android.os.SystemClock
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.location.LocationUtils
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.jvm.internal.Ref
import java.util.function.Consumer

/** Finds where the device is for the geofence check: one fix from the enabled providers, the most accurate wins. */
class LocationHelper(val context: AppCompatActivity) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun isLocationEnabled(): Boolean = LocationUtils.isLocationEnabled(manager)

    /** Coarse location granted, fine refused. */
    fun isApproximateOnly(): Boolean =
        granted(Manifest.permission.ACCESS_COARSE_LOCATION) && !granted(Manifest.permission.ACCESS_FINE_LOCATION)

    private fun granted(permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Waits up to [timeoutMs] for a fix. [onTick] gets the seconds spent, [onStatus] the accuracy reached so far.
     * Fails as [LocationFailure.noPermission] (no permission), [LocationFailure.locationOff] (location off),
     * [LocationFailure.approximateOnly] (approximate only, no fix) or [LocationFailure.noFix] (no fix).
     */
    suspend fun awaitFix(timeoutMs: Long, onTick: (Int) -> Unit, onStatus: (String) -> Unit): LocationResult {
        if (LOCATION_PERMISSIONS.none { granted(it) }) return LocationFailure.noPermission
        if (!isLocationEnabled()) return LocationFailure.locationOff
        val location = coroutineScope {
            locationFetcher(this@LocationHelper, manager, timeoutMs, { _, _, accuracy -> onStatus("ได้สัญญาณแล้ว ±$accuracy ม.") }, onTick)
        } ?: return if (isApproximateOnly()) LocationFailure.approximateOnly else LocationFailure.noFix
        val ageMs = (SystemClock.elapsedRealtimeNanos() - location.elapsedRealtimeNanos) / 1_000_000
        val accuracy = if (location.hasAccuracy()) location.accuracy.toInt() else 0
        return LocationFix(location.latitude, location.longitude, accuracy, ageMs, location.provider)
    }

    /** Asks every enabled provider for a location and keeps the best one that arrives within [maxWaitMs]. */
    @Suppress("UNCHECKED_CAST")
    suspend fun awaitLocation(lm: LocationManager, maxWaitMs: Long, onProgress: (Any?, Any?, Any?) -> Unit): Location? {
        val providers = lm.getProviders(true).filter { it != LocationManager.PASSIVE_PROVIDER }
        if (providers.isEmpty()) return null
        val channel = Channel<Pair<String, Location?>>(Channel.UNLIMITED)
        val cancel = CancellationSignal()
        val listeners = mutableListOf<LocationListener>()
        for (provider in providers) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                lm.getCurrentLocation(provider, cancel, ContextCompat.getMainExecutor(context), LocationInboxConsumer(channel, provider) as Consumer<Location>)
            } else {
                val listener = LocationListener { channel.trySend(Pair(provider, it)) }
                listeners += listener
                lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper())
            }
        }
        val best = Ref.ObjectRef<Location?>()
        try {
            withTimeoutOrNull(maxWaitMs) {
                LocationCollector(mutableSetOf(), providers, channel, best, LocationAccuracy) { lat, lng, acc -> onProgress(lat, lng, acc) }.collect()
            }
        } finally {
            cancel.cancel()
            listeners.forEach { lm.removeUpdates(it) }
        }
        return best.element
    }

    companion object {
        @JvmField
        val LOCATION_PERMISSIONS = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }
}

/** How far off a fix may be, in metres; a fix without an accuracy counts as the worst. */
object LocationAccuracy {
    fun accuracyMeters(location: Location): Float = if (location.hasAccuracy()) location.accuracy else Float.MAX_VALUE
}
