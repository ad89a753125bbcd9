/*
 * Runs one punch on the phone from start to finish. bootstrap refreshes the store configuration
 * through a background request, at most once a minute. runLocationCheck turns the geofence
 * settings and a location fix into a Place, or into null when the punch must stop, and
 * verifySelfie does the same for the selfie policy with photo bytes. submitPunch takes a Place and
 * optional bytes, sends the payload through deps.queue, records the result in a per-employee
 * history in preferences and shows a result card. Policy flags and store coordinates are read from
 * prefs on every call, and the busy overlay is shown and hidden through host around each slow
 * step.
 */
package app.hr

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.GradientDrawable
import android.location.Location
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.util.Base64
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.punch.ComponentFactory
import app.punch.DateFormatter
import app.punch.IdentityPrefs
import app.punch.Palette
import app.punch.PunchContext
import app.punch.PunchSyncer
import app.ui.ViewFactory
import app.util.optStringOrNull
import com.zunhr.MainActivity
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject
import java.security.MessageDigest
import java.util.Date
import java.util.UUID
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resume
import kotlin.math.roundToInt

/**
 * onDismiss, when non-null, is the action behind every correction-request button the class builds.
 * onComplete runs once at the end of each submitPunch call that finishes normally.
 */
class PunchController(
    @JvmField val deps: PunchContext,
    host: AttendanceScreen,
    onDismiss: (() -> Unit)?,
    onComplete: () -> Unit,
) {
    /**
     * The constructor takes an AttendanceScreen but stores it with the wider HrScreenHost type.
     * Later code casts host back to AttendanceScreen for showBusy, hideOverlay and showOverlay,
     * and that cast holds only because of the constructor parameter type.
     */
    @JvmField val host: HrScreenHost = host
    /**
     * When null, showAlert leaves out its neutral button and a failed result card gets no
     * correction button, and the advice line changes wording to match.
     */
    private val onDismiss: (() -> Unit)? = onDismiss
    /**
     * Invoked only by submitPunch, after the result card is on screen. Paths that end in
     * runLocationCheck or verifySelfie never call it.
     */
    private val onComplete: () -> Unit = onComplete
    @JvmField val context = deps.activity
    private val prefs = deps.config
    /**
     * Supplies the permission-check context, the location-switch test, the timed fix and the
     * approximate-only test used throughout the class.
     */
    private val geofence = LocationHelper(context)
    @JvmField var busy: Boolean = false

    /**
     * Opens the system details page for this package. runCatching swallows any failure to start
     * the activity, such as a device without that screen, so the button does nothing instead of
     * crashing.
     */
    fun openAppSettings() {
        runCatching {
            context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.packageName)))
        }
    }

    /**
     * Starts an arbitrary settings action (location source or Wi-Fi in this class), and drops any
     * failure to start the activity the same way openAppSettings does.
     */
    fun startAction(action: String) {
        runCatching { context.startActivity(Intent(action)) }
    }

    /** Refreshes the store configuration before a punch, at most once a minute. */
    suspend fun bootstrap() {
        // The stamp is in elapsedRealtime milliseconds and defaults to -1 when the key was never
        // written.
        val last = prefs.prefs.getLong("bootstrap_at_elapsed", -1L)
        val now = SystemClock.elapsedRealtime()
        // Skips the refresh only when the stamp lies between 0 and now and is under a minute old.
        // For example, last 100000 and now 130000 gives 30000 and skips. Now 170000 gives 70000
        // and refreshes. After a reboot elapsedRealtime restarts near zero, so a last of 100000
        // with now 5000 falls outside the range and refreshes. So does -1, the value submitPunch
        // passes to setBootstrapAtElapsed.
        if (last in 0L..now && now - last < 60_000L) return
        (host as AttendanceScreen).showBusy("\u0e01\u0e33\u0e25\u0e31\u0e07\u0e40\u0e15\u0e23\u0e35\u0e22\u0e21\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u2026")
        // The request runs in the activity's lifecycleScope, not in the caller's coroutine. When
        // withTimeoutOrNull gives up after 4000 ms it cancels only the await, so the job may keep
        // running and its result is discarded.
        val request = context.lifecycleScope.async { bootstrapJob() }
        val res = withTimeoutOrNull(4000L) { request.await() }
        (host as AttendanceScreen).hideOverlay()
        // Only a successful response whose body parses as a JSON object updates the config and the
        // stamp. A timeout, an unsuccessful response or bad JSON leaves the stamp unchanged, so
        // the next punch tries again. Either way the punch continues, because bootstrap reports
        // nothing back.
        if (res != null && res.isSuccessful) {
            runCatching { JSONObject(res.body) }.getOrNull()?.let {
                prefs.applyConfig(it)
                prefs.setBootstrapAtElapsed(SystemClock.elapsedRealtime())
            }
        }
    }

    /** Geofence check before a punch. Returns null when the punch must not go ahead. */
    suspend fun runLocationCheck(): Place? {
        // Store coordinates are kept as the raw bits of a Double in Long preferences, and a
        // missing key falls back to IdentityPrefs.NAN_BITS. Any coordinate that decodes to NaN is
        // treated as unset.
        val missing = IdentityPrefs.NAN_BITS
        if (!prefs.prefs.getBoolean("store_geofence_enabled", false)
            || Double.fromBits(prefs.prefs.getLong("store_latitude_bits", missing)).isNaN()
            || Double.fromBits(prefs.prefs.getLong("store_longitude_bits", missing)).isNaN()) {
            // With the geofence off or either coordinate unset, the one-argument Place with a null
            // note is returned and no location is read. submitPunch then sends no latitude,
            // longitude or accuracy.
            return Place(null)
        }
        // Any single granted entry of LOCATION_PERMISSIONS is enough to skip the request. A grant
        // limited to approximate location is handled later, when awaitFix reports approximateOnly.
        if (LocationHelper.LOCATION_PERMISSIONS.none {
                ContextCompat.checkSelfPermission(geofence.context, it) == PackageManager.PERMISSION_GRANTED
            }) {
            // Suspends until the permission callback resumes it with the user's answer, and the
            // answer is then checked directly.
            val granted = suspendCancellableCoroutine<Boolean> { cont ->
                deps.permissions.request(LocationHelper.LOCATION_PERMISSIONS) { cont.resume(it) }
            }
            // A refusal goes through requireLocation. Depending on policy, that either blocks with
            // an app-settings action or offers a flagged punch without coordinates.
            if (!granted) {
                return requireLocation(
                    "\u0e41\u0e2d\u0e1b\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e40\u0e02\u0e49\u0e32\u0e16\u0e36\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07",
                    "\u0e23\u0e49\u0e32\u0e19\u0e15\u0e31\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e44\u0e14\u0e49\u0e40\u0e09\u0e1e\u0e32\u0e30\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19 \u0e41\u0e2d\u0e1b\u0e08\u0e36\u0e07\u0e15\u0e49\u0e2d\u0e07\u0e2d\u0e48\u0e32\u0e19\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07 (\u0e43\u0e0a\u0e49\u0e40\u0e09\u0e1e\u0e32\u0e30\u0e15\u0e2d\u0e19\u0e01\u0e14\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23 \u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e15\u0e32\u0e21\u0e15\u0e25\u0e2d\u0e14\u0e40\u0e27\u0e25\u0e32)",
                    "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                    { openAppSettings() },
                    "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e43\u0e2b\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07)",
                )
            }
        }
        // Location services switched off on the device take the same requireLocation route, but
        // with the location-source settings action.
        if (!geofence.isLocationEnabled()) {
            return requireLocation(
                "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e34\u0e14\u0e2d\u0e22\u0e39\u0e48",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e27\u0e34\u0e15\u0e0a\u0e4c \u201c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07/Location\u201d \u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e01\u0e48\u0e2d\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07",
                { startAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS) },
                "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e1b\u0e34\u0e14\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07)",
            )
        }
        // Builds a centred card with a spinner and a text line and shows it through
        // host.showBusyView. The finally block below hides it.
        val label = ViewFactory.text(context, "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u2026", 15.0f, Palette.TEXT, false)
        label.gravity = Gravity.CENTER
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        layout.setPadding(ViewFactory.dp(context, 30), ViewFactory.dp(context, 26), ViewFactory.dp(context, 30), ViewFactory.dp(context, 26))
        layout.background = ViewFactory.roundedBackground(context, Palette.CARD, 16.0f, Palette.BORDER)
        layout.addView(ProgressBar(context))
        layout.addView(label, ComponentFactory.createTopMarginParams(context, 10))
        host.showBusyView(layout)
        // seconds and status are captured by renderProgress and written by both awaitFix
        // callbacks, so the label always shows the newest values of both.
        var seconds = 0
        var status: String? = null

        /** Shows the seconds spent searching and the latest status line. */
        fun renderProgress() {
            // With seconds 0 the label shows only the plain heading. With seconds 3 and a status
            // set, it shows the heading with the count in brackets, then the status on a second
            // line. A null status adds no second line.
            val head = if (seconds <= 0) {
                "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u2026"
            } else {
                "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u2026 (" + seconds + " \u0e27\u0e34)"
            }
            label.text = head + (status?.let { "\n" + it } ?: "")
        }

        // The fix is awaited for at most 12000 ms. The first callback reports elapsed seconds, and
        // the second carries status text and is posted to the UI thread before it touches status
        // or the label.
        val result = try {
            // The finally hides the overlay whether awaitFix returns, throws or is cancelled, so
            // the spinner card cannot outlive the wait.
            geofence.awaitFix(12000L, { elapsed ->
                seconds = elapsed
                renderProgress()
            }, { text ->
                context.runOnUiThread {
                    status = text
                    renderProgress()
                }
            })
        } finally {
            (host as AttendanceScreen).hideOverlay()
        }
        // awaitFix yields either a LocationFix or one of the LocationFailure values handled below.
        // Anything else throws NoWhenBranchMatchedException.
        return when (result) {
            is LocationFix -> {
                // The coordinates are read again here; the guard at the top of the method already
                // ensured neither decodes to NaN.
                val storeLat = Double.fromBits(prefs.prefs.getLong("store_latitude_bits", missing))
                val storeLng = Double.fromBits(prefs.prefs.getLong("store_longitude_bits", missing))
                val results = FloatArray(1)
                // distanceBetween writes the distance in metres into results[0], which is why a
                // one-element array is passed.
                Location.distanceBetween(result.lat, result.lng, storeLat, storeLng, results)
                val distance = results[0].toDouble()
                // The geofence radius falls back to 150 m when the store config has no value.
                val radius = prefs.prefs.getInt("store_geofence_radius_m", 150)
                // Example of the test below with radius 150: distance 230 and accuracy 40 give
                // 190, which is outside. Accuracy 120 is capped to 100 and gives 130, which is
                // inside. A negative accuracy is raised to 0 by coerceIn.
                val acc = result.accuracyM
                // The reported accuracy, capped at 100 m, counts in the employee's favour.
                if (distance - acc.coerceIn(0, 100) > radius) {
                    // The warning names the store, or uses a fallback wording when no name is
                    // stored. It carries the rounded distance and the radius, and adds the
                    // accuracy only when it is above 0. The same text becomes the Place warning in
                    // the non-blocking path.
                    val storeName = prefs.getStoreName()
                    val msg = "\u0e04\u0e38\u0e13\u0e2d\u0e22\u0e39\u0e48\u0e2b\u0e48\u0e32\u0e07\u0e08\u0e32\u0e01" +
                        (storeName ?: "\u0e2a\u0e32\u0e02\u0e32\u0e17\u0e35\u0e48\u0e1c\u0e39\u0e01\u0e44\u0e27\u0e49") +
                        " \u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13 " + DateFormatter.formatDistance(distance.roundToInt()) +
                        " (\u0e23\u0e49\u0e32\u0e19\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u0e43\u0e19\u0e23\u0e31\u0e28\u0e21\u0e35 " + DateFormatter.formatDistance(radius) +
                        (if (acc > 0) " \u00b7 \u0e04\u0e27\u0e32\u0e21\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33\u0e02\u0e2d\u0e07\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13 \u00b1" + DateFormatter.formatDistance(acc) else "") +
                        ")"
                    // A reading this coarse proves nothing either way.
                    if (acc > 500 && prefs.prefs.getBoolean("policy_geofence_block_on_fail", false)) {
                        // Reached only when the accuracy is above 500 m and the block-on-fail
                        // policy is on. The hint and its action depend on whether only approximate
                        // location was granted. Approximate-only leads to app settings, where
                        // precise location can be allowed; otherwise it leads to Wi-Fi settings.
                        val approximate = geofence.isApproximateOnly()
                        val before: String
                        val after: String
                        if (approximate) {
                            before = "\u0e41\u0e2d\u0e1b\u0e44\u0e14\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e41\u0e04\u0e48 \u201c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e42\u0e14\u0e22\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u201d (\u0e04\u0e25\u0e32\u0e14\u0e40\u0e04\u0e25\u0e37\u0e48\u0e2d\u0e19 \u00b1"
                            after = " \u0e40\u0e21\u0e15\u0e23) \u0e08\u0e36\u0e07\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e27\u0e48\u0e32\u0e04\u0e38\u0e13\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e49\u0e32\u0e19 \u2014 \u0e40\u0e1b\u0e34\u0e14 \u201c\u0e43\u0e0a\u0e49\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33\u201d \u0e43\u0e2b\u0e49\u0e41\u0e2d\u0e1b\u0e19\u0e35\u0e49 \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07"
                        } else {
                            before = "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e44\u0e14\u0e49\u0e04\u0e25\u0e32\u0e14\u0e40\u0e04\u0e25\u0e37\u0e48\u0e2d\u0e19 \u00b1"
                            after = " \u0e40\u0e21\u0e15\u0e23 \u0e21\u0e32\u0e01\u0e01\u0e27\u0e48\u0e32\u0e23\u0e31\u0e28\u0e21\u0e35\u0e23\u0e49\u0e32\u0e19 \u2014 \u0e25\u0e2d\u0e07\u0e2d\u0e2d\u0e01\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e42\u0e25\u0e48\u0e07\u0e2b\u0e23\u0e37\u0e2d\u0e40\u0e1b\u0e34\u0e14 Wi-Fi \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07"
                        }
                        val fixAction: () -> Unit = if (approximate) {
                            ({ openAppSettings() })
                        } else {
                            ({ startAction(Settings.ACTION_WIFI_SETTINGS) })
                        }
                        // showAlert returns at once, so the null below ends the punch whichever
                        // button is pressed later. The message embeds the raw accuracy number
                        // between the two text halves.
                        showAlert(
                            "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e41\u0e21\u0e48\u0e19\u0e1e\u0e2d",
                            before + acc + after +
                                "\n\n\u0e16\u0e49\u0e32\u0e41\u0e01\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e15\u0e2d\u0e19\u0e19\u0e35\u0e49 \u0e43\u0e2b\u0e49\u0e22\u0e37\u0e48\u0e19 \u201c\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u201d \u0e2b\u0e23\u0e37\u0e2d\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32",
                            if (approximate) "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32" else "\u0e40\u0e1b\u0e34\u0e14 Wi-Fi",
                            fixAction,
                        )
                        return null
                    }
                    // Blocking policy with a usable accuracy: a plain dialog with one acknowledge
                    // button and no correction-request button, unlike showAlert, then the punch
                    // stops.
                    if (prefs.prefs.getBoolean("policy_geofence_block_on_fail", false)) {
                        val body = msg + "\n\n\u0e40\u0e14\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e44\u0e1b\u0e43\u0e01\u0e25\u0e49\u0e23\u0e49\u0e32\u0e19\u0e2d\u0e35\u0e01\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e43\u0e2b\u0e21\u0e48 \u2014 \u0e16\u0e49\u0e32\u0e04\u0e38\u0e13\u0e2d\u0e22\u0e39\u0e48\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19\u0e08\u0e23\u0e34\u0e07 \u0e43\u0e2b\u0e49\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49 \u0e2b\u0e23\u0e37\u0e2d\u0e22\u0e37\u0e48\u0e19 \u201c\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u201d \u0e43\u0e19\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d"
                        val alert = AlertDialog.Builder(context)
                        alert.setTitle("\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e08\u0e32\u0e01\u0e08\u0e38\u0e14\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49")
                        alert.setMessage(body)
                        alert.setPositiveButton("\u0e40\u0e02\u0e49\u0e32\u0e43\u0e08\u0e41\u0e25\u0e49\u0e27", null)
                        alert.show()
                        return null
                    }
                    // Without a blocking policy the user may still punch. The Place keeps the
                    // coordinates and carries msg as its warning, so the punch is flagged.
                    val flagBody = msg + "\n\n\u0e01\u0e14\u0e15\u0e48\u0e2d\u0e44\u0e14\u0e49 \u0e23\u0e30\u0e1a\u0e1a\u0e08\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e43\u0e2b\u0e49\u0e1e\u0e23\u0e49\u0e2d\u0e21\u0e15\u0e34\u0e14\u0e18\u0e07\u0e44\u0e27\u0e49\u0e43\u0e2b\u0e49\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e23\u0e27\u0e08"
                    // A tap on cancel, or any other way of closing the dialog, makes
                    // showDialogAndWait return false, and the punch stops with null.
                    return if (showDialogAndWait("\u0e2d\u0e22\u0e39\u0e48\u0e19\u0e2d\u0e01\u0e1e\u0e37\u0e49\u0e19\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19", flagBody)) {
                        Place(result.lat, result.lng, acc,
                            msg, distance.roundToInt())
                    } else {
                        null
                    }
                }
                // Falling through to here means the reading was inside the radius after the
                // accuracy allowance, since every outside path above returns. The Place keeps the
                // coordinates, the accuracy and the rounded distance, with no warning.
                Place(result.lat, result.lng, acc,
                    null, distance.roundToInt())
            }
            // awaitFix can still report a missing permission after the earlier grant check. It is
            // handled like the refusal path, with the app-settings action.
            LocationFailure.noPermission -> requireLocation(
                "\u0e41\u0e2d\u0e1b\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e40\u0e02\u0e49\u0e32\u0e16\u0e36\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e43\u0e2b\u0e49\u0e41\u0e2d\u0e1b\u0e01\u0e48\u0e2d\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                { openAppSettings() },
                "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e43\u0e2b\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07)",
            )
            // Location switched off during or before the fix gets the same treatment as the early
            // isLocationEnabled check.
            LocationFailure.locationOff -> requireLocation(
                "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e1b\u0e34\u0e14\u0e2d\u0e22\u0e39\u0e48",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e27\u0e34\u0e15\u0e0a\u0e4c \u201c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07/Location\u201d \u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e01\u0e48\u0e2d\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07",
                { startAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS) },
                "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e1b\u0e34\u0e14\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07)",
            )
            // With only approximate location granted, the action opens app settings so that
            // precise location can be allowed.
            LocationFailure.approximateOnly -> requireLocation(
                "\u0e15\u0e49\u0e2d\u0e07\u0e40\u0e1b\u0e34\u0e14\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33",
                "\u0e41\u0e2d\u0e1b\u0e44\u0e14\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e41\u0e04\u0e48 \u201c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e42\u0e14\u0e22\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u201d \u0e0b\u0e36\u0e48\u0e07\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e19\u0e35\u0e49\u0e2b\u0e32\u0e43\u0e2b\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u2014 \u0e40\u0e02\u0e49\u0e32\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e02\u0e2d\u0e07\u0e41\u0e2d\u0e1b \u0e40\u0e25\u0e37\u0e2d\u0e01 \u201c\u0e2d\u0e19\u0e38\u0e0d\u0e32\u0e15\u201d \u0e41\u0e25\u0e30\u0e40\u0e1b\u0e34\u0e14 \u201c\u0e43\u0e0a\u0e49\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33\u201d \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                { openAppSettings() },
                "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e43\u0e2b\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e41\u0e1a\u0e1a\u0e04\u0e23\u0e48\u0e32\u0e27)",
            )
            // No fix within the timeout: the action offers Wi-Fi settings, and the flag note
            // differs from the other failures so the cause is kept on the punch.
            LocationFailure.noFix -> requireLocation(
                "\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49",
                "\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u0e25\u0e2d\u0e07\u0e2d\u0e2d\u0e01\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e42\u0e25\u0e48\u0e07\u0e2b\u0e23\u0e37\u0e2d\u0e40\u0e1b\u0e34\u0e14 Wi-Fi \u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07",
                "\u0e40\u0e1b\u0e34\u0e14 Wi-Fi",
                { startAction(Settings.ACTION_WIFI_SETTINGS) },
                "\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 (\u0e08\u0e31\u0e1a\u0e2a\u0e31\u0e0d\u0e0d\u0e32\u0e13\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49)",
            )
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /** Takes the selfie when the store requires one. null = no punch; an empty array = no selfie needed. */
    suspend fun verifySelfie(): ByteArray? {
        // The empty array is the "not required" answer and null is the "stop" answer, so callers
        // must not treat an empty array as a failed capture.
        if (!prefs.prefs.getBoolean("policy_selfie_required", false)) return ByteArray(0)
        // Asks for the camera permission only when it is not yet granted, and suspends on the
        // callback the same way the location request does.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val granted = suspendCancellableCoroutine<Boolean> { cont ->
                deps.permissions.request(arrayOf(Manifest.permission.CAMERA)) { cont.resume(it) }
            }
            // A refusal shows a non-blocking notice with an app-settings action, and returns null
            // at once so the punch stops.
            if (!granted) {
                showAlert(
                    "\u0e23\u0e49\u0e32\u0e19\u0e19\u0e35\u0e49\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b\u0e15\u0e2d\u0e19\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23",
                    "\u0e41\u0e2d\u0e1b\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e23\u0e31\u0e1a\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e0a\u0e49\u0e01\u0e25\u0e49\u0e2d\u0e07 \u0e08\u0e36\u0e07\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e08\u0e32\u0e01\u0e21\u0e37\u0e2d\u0e16\u0e37\u0e2d\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\n\n\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e43\u0e2b\u0e21\u0e48 \u0e2b\u0e23\u0e37\u0e2d\u0e44\u0e1b\u0e15\u0e2d\u0e01\u0e17\u0e35\u0e48\u0e08\u0e2d\u0e2b\u0e19\u0e49\u0e32\u0e23\u0e49\u0e32\u0e19\u0e41\u0e17\u0e19",
                    "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e43\u0e19\u0e15\u0e31\u0e49\u0e07\u0e04\u0e48\u0e32",
                    { openAppSettings() },
                )
                return null
            }
        }
        // The scanner gets the host and a prompt text plus fixed capture settings. The coroutine
        // is handed straight to awaitScan, which resumes it with the selfie bytes or its own
        // result.
        val selfie = CameraScanner(context, host,
            "\u0e16\u0e48\u0e32\u0e22\u0e23\u0e39\u0e1b\u0e15\u0e31\u0e27\u0e40\u0e2d\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23",
            true, 900, 204800,
            "\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e43\u0e2b\u0e49\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49\u0e41\u0e17\u0e19")
        // The result of awaitScan() is returned as is.
        return suspendCoroutineUninterceptedOrReturn { selfie.awaitScan(it) }
    }

    /** Notice with a close button, an optional action and, when available, the correction request. */
    fun showAlert(title: String, message: String, actionLabel: String?, action: (() -> Unit)?) {
        // Returns as soon as the dialog is shown; every caller returns null right after, so no
        // button can resume the punch.
        val alert = AlertDialog.Builder(context)
        alert.setTitle(title)
        alert.setMessage(message)
        alert.setNegativeButton("\u0e1b\u0e34\u0e14", null)
        // The action button appears only when both a label and an action are given.
        if (actionLabel != null && action != null) {
            alert.setPositiveButton(actionLabel) { _, _ -> action() }
        }
        // onDismiss is copied into a local so the null check and the click lambda see the same
        // value.
        val requestCorrection = onDismiss
        if (requestCorrection != null) {
            alert.setNeutralButton("\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32") { _, _ -> requestCorrection() }
        }
        alert.show()
    }

    /** Location problem: blocks the punch under a geofence policy, otherwise offers a flagged punch without coordinates. */
    suspend fun requireLocation(title: String, message: String, actionLabel: String, action: () -> Unit, flagNote: String): Place? {
        // Either policy flag turns a location problem into a hard stop. With both flags off, the
        // user may punch without coordinates.
        if (prefs.prefs.getBoolean("policy_geofence_required", false)
            || prefs.prefs.getBoolean("policy_geofence_block_on_fail", false)) {
            // The blocking message gets an extra paragraph appended, and showAlert adds the
            // correction-request button when onDismiss is set.
            showAlert(title,
                message + "\n\n\u0e16\u0e49\u0e32\u0e41\u0e01\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e15\u0e2d\u0e19\u0e19\u0e35\u0e49 \u0e43\u0e2b\u0e49\u0e01\u0e14 \u201c\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u201d \u0e2b\u0e23\u0e37\u0e2d\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49",
                actionLabel, action)
            return null
        }
        // The confirmation text is the problem description plus a paragraph about continuing, and
        // it is shown with showDialogAndWait, which suspends for the answer.
        val body = message + "\n\n\u0e01\u0e14\u0e15\u0e48\u0e2d\u0e44\u0e14\u0e49 \u0e23\u0e30\u0e1a\u0e1a\u0e08\u0e30\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e42\u0e14\u0e22\u0e44\u0e21\u0e48\u0e21\u0e35\u0e1e\u0e34\u0e01\u0e31\u0e14 \u0e41\u0e25\u0e30\u0e15\u0e34\u0e14\u0e18\u0e07\u0e44\u0e27\u0e49\u0e43\u0e2b\u0e49\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e15\u0e23\u0e27\u0e08"
        // A confirmed punch carries no coordinates and flagNote as its warning, so it is
        // still flagged.
        return if (showDialogAndWait(title, body)) Place(flagNote) else null
    }

    /** Asks whether to punch anyway; true only when the continue button was tapped. */
    suspend fun showDialogAndWait(title: String, message: String): Boolean =
        suspendCancellableCoroutine { cont ->
            var confirmed = false
            // Resumes exactly once. A positive tap sets confirmed before resuming with true. The
            // dismiss listener then also fires as the dialog closes and resumes with false only if
            // nothing has resumed yet, because a second resume on the continuation would throw.
            val alert = AlertDialog.Builder(context)
            alert.setTitle(title)
            alert.setMessage(message)
            alert.setPositiveButton("\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e15\u0e48\u0e2d") { _, _ ->
                confirmed = true
                cont.resume(true)
            }
            // The cancel button has no listener of its own; the dialog closes and the dismiss
            // listener supplies the false.
            alert.setNegativeButton("\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01", null)
            // Any other way of closing the dialog counts as a cancel.
            alert.setOnDismissListener {
                if (!confirmed) cont.resume(false)
            }
            alert.show()
        }

    /** Builds and sends the punch, records it in the local history and shows the result card. */
    suspend fun submitPunch(place: Place, photo: ByteArray?, action: String?, direction: String?, kioskToken: String?) {
        // Identity, kiosk, location and photo fields are collected here and copied into the
        // payload last, so they overwrite any key of the same name. The employee id falls back to
        // 0, and the name to a fixed label.
        val extra = JSONObject().put("employee_id", prefs.prefs.getLong("bound_employee_id", 0L))
            .put("_who", prefs.getBoundEmployeeName() ?: "\u0e09\u0e31\u0e19")
        // The kiosk token is added only when one is given.
        if (kioskToken != null) extra.put("kiosk_token", kioskToken)
        // Each location field is added only when present, so a punch without coordinates omits the
        // keys instead of sending nulls.
        place.lat?.let { extra.put("latitude", it) }
        place.lng?.let { extra.put("longitude", it) }
        place.accuracyM?.let { extra.put("accuracy_m", it) }
        if (photo != null) {
            // NO_WRAP keeps the base64 text on one line inside the JSON string.
            extra.put("photo_base64", Base64.encodeToString(photo, Base64.NO_WRAP))
            // The photo hash is the SHA-256 of the raw bytes as 64 lowercase hex characters, two
            // per byte; a byte 10 becomes "0a". An empty array still gets the hash of empty input.
            val digest = MessageDigest.getInstance("SHA-256").digest(photo)
            extra.put("photo_hash", digest.joinToString("") { "%02x".format(it) })
        }
        // Any non-null photo counts as a selfie punch, including an empty array.
        val method = if (photo != null) "selfie" else "mobile"
        // device_punched_at comes from the anchored clock, while client_punched_at comes
        // from the raw wall clock. Both are sent, along with anchor_lost and any reason, so the
        // two times can be compared.
        val anchor = deps.clock.currentTime()
        // Each call generates a new random client_uuid. Both timestamps use the shared UTC format
        // from PunchSyncer, and the elapsed-realtime and epoch values are stored under
        // underscore-prefixed keys beside them.
        val payload = JSONObject()
            .put("client_uuid", UUID.randomUUID().toString())
            .put("method", method)
            .put("device_punched_at", PunchSyncer.UTC_TIMESTAMP_FORMAT.format(anchor.epochMs))
            .put("client_punched_at", PunchSyncer.UTC_TIMESTAMP_FORMAT.format(System.currentTimeMillis()))
            .put("anchor_lost", anchor.anchorLost)
            .put("app_version", MainActivity.APP_VERSION)
            .put("_queued_elapsed_ms", SystemClock.elapsedRealtime())
            .put("_punched_epoch_ms", anchor.epochMs)
        // The direction is sent only when the caller chose one; otherwise the server's answer
        // decides it below.
        if (direction != null) payload.put("direction", direction)
        anchor.reason?.let { payload.put("anchor_lost_reason", it) }
        // Copies every extra key over the payload, the step that makes extra win on clashes.
        for (key in extra.keys()) {
            payload.put(key, extra.get(key))
        }
        // A second clock reading, separate from anchor, supplies the fallback punch time and the
        // unsynced warning on the card.
        val clock = deps.clock.currentTime()
        // When the Place has a distance, the busy text gets a second line with it formatted.
        val distanceNote = place.distanceM?.let {
            "\n\u0e2b\u0e48\u0e32\u0e07\u0e23\u0e49\u0e32\u0e19\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13 " + DateFormatter.formatDistance(it)
        } ?: ""
        (host as AttendanceScreen).showBusy("\u0e01\u0e33\u0e25\u0e31\u0e07\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u2026" + distanceNote)
        // The overlay is hidden only after the queue call returns. The response fields read below
        // are accepted, settled, remaining, rejection, code and body.
        val response = deps.queue.submitPunch(payload)
        (host as AttendanceScreen).hideOverlay()
        // body may be null, so every read from it below is null-safe and falls back to local
        // values.
        val body = response.body
        // The direction the server echoes wins over the one that was sent.
        val resultDirection = body?.optStringOrNull("direction") ?: direction ?: action
        // The punch time comes from the server's punched_at when it parses, and otherwise from the
        // local clock reading taken above.
        val punchedAt = DateFormatter.parseMillis(body?.optStringOrNull("punched_at")) ?: clock.epochMs
        // The server's employee object wins over the bound id. An employee object without an id
        // yields 0 rather than the bound id, and the history is then skipped.
        val employeeId = body?.optJSONObject("employee")?.optLong("id", 0L)
            ?: prefs.prefs.getLong("bound_employee_id", 0L)
        // History is written only for a positive employee id with a known direction, and it is
        // written even when the punch was rejected or is still queued.
        if (employeeId > 0L && resultDirection != null) {
            // Last punch per employee; "i" keeps the time of the latest clock-in.
            val historyStore = deps.history.config
            // Unparseable history is logged as a recoverable error and removed, and the method
            // continues with an empty object, so one bad write cannot block later punches.
            val history = runCatching {
                JSONObject(historyStore.prefs.getString("punch_history", "{}") ?: "{}")
            }.getOrElse {
                historyStore.recordRecoverableError("punch_history", "corrupt json dropped")
                historyStore.prefs.edit().remove("punch_history").apply()
                JSONObject()
            }
            // Keys are employee ids as strings; each value holds d for the direction and t for the
            // time.
            val existing = history.optJSONObject(employeeId.toString())
            // An "in" stores its own time as i; any other direction carries the previous i
            // forward, or 0. Example: in at 08:00 sets i to 08:00, then break_start at 12:00
            // stores d break_start, t 12:00 and i 08:00.
            val firstInAt = if (resultDirection == "in") {
                punchedAt
            } else {
                existing?.optLong("i", 0L) ?: 0L
            }
            history.put(employeeId.toString(), JSONObject()
                .put("d", resultDirection)
                .put("t", punchedAt)
                .put("i", firstInAt))
            // The history is capped at 400 employees. With 402 entries, the two smallest t values
            // are removed; entries whose value is not an object are never picked.
            if (history.length() > 400) {
                // Oldest entries first, so they are the ones removed.
                val entries = history.keys().asSequence().toList()
                    .mapNotNull { key -> history.optJSONObject(key)?.let { Pair(key, it.optLong("t", 0L)) } }
                    .sortedBy { it.second }
                for (entry in entries.take(history.length() - 400)) {
                    history.remove(entry.first)
                }
            }
            // apply writes the updated history in the background without blocking this coroutine.
            historyStore.prefs.edit().putString("punch_history", history.toString()).apply()
        }
        // A missing key and an explicit JSON null both give null here, through the helper in the
        // companion.
        val serverDistance = body?.let { optIntOrNull(it, "distance_m") }
        // A sparse body may carry the literal string "null".
        val serverMessage = body?.optStringOrNull("message")
            ?.takeIf { it.isNotBlank() && it != "null" }
        // The distance line is built only for an unrejected punch where the Place did not already
        // carry both a warning and a distance, since that warning already states the distance.
        val distanceLine: String? = if (response.rejection == null && (place.warning == null || place.distanceM == null)) {
            // The server's figures come first. With a server message, the message itself is the
            // line. Without one, the line is the server distance plus radius and accuracy details.
            // Example: distance_m 80, radius_m 150, accuracy_m 0 gives the distance with only the
            // radius in brackets, because the takeIf drops an accuracy that is not above 0.
            if (serverDistance != null) {
                if (serverMessage == null) {
                    val radius = body?.let { optIntOrNull(it, "radius_m") }
                    val reportedAccuracy = body?.let { optIntOrNull(it, "accuracy_m") }
                    val details = listOfNotNull(
                        radius?.let { "\u0e23\u0e31\u0e28\u0e21\u0e35 " + DateFormatter.formatDistance(it) },
                        reportedAccuracy?.takeIf { it > 0 }?.let { "\u00b1" + DateFormatter.formatDistance(it) },
                    )
                    "\u0e2b\u0e48\u0e32\u0e07\u0e23\u0e49\u0e32\u0e19 " + DateFormatter.formatDistance(serverDistance) +
                        (if (details.isEmpty()) "" else " (" + details.joinToString(" \u00b7 ") + ")")
                } else {
                    serverMessage
                }
            } else {
                // Without a server distance, the line falls back to the device-measured
                // place.distanceM with its own suffix, and stays null when the Place has no
                // distance.
                place.distanceM?.let {
                    "\u0e2b\u0e48\u0e32\u0e07\u0e23\u0e49\u0e32\u0e19\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13 " + DateFormatter.formatDistance(it) +
                        " (\u0e27\u0e31\u0e14\u0e08\u0e32\u0e01\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07)"
                }
            }
        } else {
            null
        }
        val delivered = response.accepted
        val settled = response.settled
        val pendingCount = response.remaining
        val rejection = response.rejection
        // An accepted punch shows no message line, because its server message may already appear
        // as the distance line.
        var message = serverMessage
        if (rejection == null) {
            message = null
        } else if (message != null && (rejection.reason.contains("too_early_") || serverDistance != null)) {
            // Keep the server's wording and add what to do next.
            val reason = rejection.reason
            // listOfNotNull drops a null hint, so the join adds no trailing newline.
            message = listOfNotNull(message, when {
                reason.contains("outside_geofence") ->
                    "\u0e40\u0e14\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e43\u0e01\u0e25\u0e49\u0e23\u0e49\u0e32\u0e19\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e43\u0e2b\u0e21\u0e48 \u0e2b\u0e23\u0e37\u0e2d\u0e40\u0e1b\u0e34\u0e14 Wi-Fi \u0e43\u0e2b\u0e49\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e41\u0e21\u0e48\u0e19\u0e02\u0e36\u0e49\u0e19"
                reason.contains("too_early_out") ->
                    "\u0e2d\u0e2d\u0e01\u0e01\u0e48\u0e2d\u0e19\u0e40\u0e27\u0e25\u0e32\u0e08\u0e23\u0e34\u0e07? \u0e2a\u0e48\u0e07\u0e04\u0e33\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d"
                else -> null
            }).joinToString("\n")
        } else {
            // Taken for a rejection without a server message, or one whose reason has no
            // too_early_ part and no server distance.
            val reason = rejection.reason
            val localCopy: String? = when {
                // Substring tests run in order and the first match wins, so a reason containing
                // more than one of these parts gets the earliest wording.
                reason.contains("location_required") -> {
                    // Forces a fresh store bootstrap on the next punch.
                    prefs.setBootstrapAtElapsed(-1L)
                    // place.lat is null when the punch was sent without coordinates.
                    if (place.lat == null) {
                        "\u0e23\u0e49\u0e32\u0e19\u0e15\u0e31\u0e49\u0e07\u0e43\u0e2b\u0e49\u0e15\u0e49\u0e2d\u0e07\u0e2a\u0e48\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e15\u0e2d\u0e19\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23 \u0e41\u0e15\u0e48\u0e04\u0e23\u0e31\u0e49\u0e07\u0e19\u0e35\u0e49\u0e41\u0e2d\u0e1b\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e2a\u0e48\u0e07\u0e44\u0e1b \u2014 \u0e01\u0e14\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07 (\u0e41\u0e2d\u0e1b\u0e08\u0e30\u0e2b\u0e32\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e43\u0e2b\u0e49\u0e01\u0e48\u0e2d\u0e19\u0e2a\u0e48\u0e07)"
                    } else {
                        "\u0e2a\u0e48\u0e07\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27 \u0e41\u0e15\u0e48\u0e23\u0e49\u0e32\u0e19\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e1b\u0e31\u0e01\u0e2b\u0e21\u0e38\u0e14\u0e17\u0e35\u0e48\u0e15\u0e31\u0e49\u0e07\u0e2a\u0e32\u0e02\u0e32\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a \u0e08\u0e36\u0e07\u0e15\u0e23\u0e27\u0e08\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u2014 \u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32"
                    }
                }
                // The extra hint about approximate location is added only when isApproximateOnly
                // is true at the time the card is built.
                reason.contains("location_inaccurate") ->
                    "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e44\u0e21\u0e48\u0e41\u0e21\u0e48\u0e19\u0e1e\u0e2d \u2014 \u0e40\u0e1b\u0e34\u0e14 GPS/\u0e2d\u0e2d\u0e01\u0e44\u0e1b\u0e17\u0e35\u0e48\u0e42\u0e25\u0e48\u0e07\u0e41\u0e25\u0e49\u0e27\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48" +
                        (if (geofence.isApproximateOnly()) {
                            " (\u0e41\u0e2d\u0e1b\u0e44\u0e14\u0e49\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e41\u0e04\u0e48 \u201c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e42\u0e14\u0e22\u0e1b\u0e23\u0e30\u0e21\u0e32\u0e13\u201d \u2014 \u0e40\u0e1b\u0e34\u0e14 \u201c\u0e43\u0e0a\u0e49\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33\u201d \u0e43\u0e2b\u0e49\u0e41\u0e2d\u0e1b\u0e14\u0e49\u0e27\u0e22)"
                        } else {
                            ""
                        })
                reason.contains("outside_geofence") ->
                    "\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e2a\u0e48\u0e07\u0e44\u0e1b\u0e2d\u0e22\u0e39\u0e48\u0e19\u0e2d\u0e01\u0e23\u0e31\u0e28\u0e21\u0e35\u0e23\u0e49\u0e32\u0e19 \u2014 \u0e40\u0e14\u0e34\u0e19\u0e40\u0e02\u0e49\u0e32\u0e43\u0e01\u0e25\u0e49\u0e23\u0e49\u0e32\u0e19\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e43\u0e2b\u0e21\u0e48 \u0e2b\u0e23\u0e37\u0e2d\u0e40\u0e1b\u0e34\u0e14 Wi-Fi \u0e43\u0e2b\u0e49\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e41\u0e21\u0e48\u0e19\u0e02\u0e36\u0e49\u0e19"
                reason.contains("too_soon") ->
                    "\u0e40\u0e1e\u0e34\u0e48\u0e07\u0e15\u0e2d\u0e01\u0e17\u0e34\u0e28\u0e17\u0e32\u0e07\u0e40\u0e14\u0e35\u0e22\u0e27\u0e01\u0e31\u0e19\u0e44\u0e1b\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e04\u0e23\u0e39\u0e48 \u2014 \u0e23\u0e30\u0e1a\u0e1a\u0e19\u0e31\u0e1a\u0e04\u0e23\u0e31\u0e49\u0e07\u0e41\u0e23\u0e01\u0e44\u0e27\u0e49\u0e41\u0e25\u0e49\u0e27 \u0e44\u0e21\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e14\u0e0b\u0e49\u0e33"
                reason.contains("kiosk_qr_expired") ->
                    "QR \u0e1a\u0e19\u0e08\u0e2d\u0e2b\u0e19\u0e49\u0e32\u0e23\u0e49\u0e32\u0e19\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e41\u0e25\u0e49\u0e27 \u2014 \u0e2a\u0e41\u0e01\u0e19\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07"
                else -> null
            }
            // Local wording for a recognised reason replaces any server message. Otherwise a
            // server message, when present, is kept as it is.
            if (localCopy != null) {
                message = localCopy
            } else if (message == null) {
                // With no message at all, a non-blank rejection message is used first, then a
                // fixed text per reason part. The http_ and fallback texts embed the raw reason
                // string.
                message = rejection.message?.takeIf { it.isNotBlank() } ?: when {
                    reason.contains("too_early_in") ->
                        "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e27\u0e25\u0e32\u0e01\u0e14\u0e40\u0e02\u0e49\u0e32\u0e07\u0e32\u0e19\u0e15\u0e32\u0e21\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19\u0e01\u0e33\u0e2b\u0e19\u0e14 \u2014 \u0e23\u0e2d\u0e16\u0e36\u0e07\u0e40\u0e27\u0e25\u0e32\u0e41\u0e25\u0e49\u0e27\u0e01\u0e14\u0e43\u0e2b\u0e21\u0e48"
                    reason.contains("too_early_out") ->
                        "\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e16\u0e36\u0e07\u0e40\u0e27\u0e25\u0e32\u0e01\u0e14\u0e2d\u0e2d\u0e01\u0e07\u0e32\u0e19\u0e15\u0e32\u0e21\u0e17\u0e35\u0e48\u0e23\u0e49\u0e32\u0e19\u0e01\u0e33\u0e2b\u0e19\u0e14 \u2014 \u0e16\u0e49\u0e32\u0e15\u0e49\u0e2d\u0e07\u0e2d\u0e2d\u0e01\u0e01\u0e48\u0e2d\u0e19\u0e40\u0e27\u0e25\u0e32\u0e08\u0e23\u0e34\u0e07 \u0e43\u0e2b\u0e49\u0e2a\u0e48\u0e07\u0e04\u0e33\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32"
                    reason.contains("too_soon") ->
                        "\u0e15\u0e2d\u0e01\u0e0b\u0e49\u0e33\u0e17\u0e34\u0e28\u0e17\u0e32\u0e07\u0e40\u0e14\u0e34\u0e21\u0e40\u0e23\u0e47\u0e27\u0e40\u0e01\u0e34\u0e19\u0e01\u0e33\u0e2b\u0e19\u0e14 \u2014 \u0e16\u0e49\u0e32\u0e40\u0e1b\u0e47\u0e19\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e08\u0e23\u0e34\u0e07 \u0e43\u0e2b\u0e49\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e2b\u0e25\u0e31\u0e07\u0e23\u0e49\u0e32\u0e19"
                    reason.contains("outside_geofence") ->
                        "\u0e2d\u0e22\u0e39\u0e48\u0e19\u0e2d\u0e01\u0e23\u0e31\u0e28\u0e21\u0e35\u0e23\u0e49\u0e32\u0e19\u0e17\u0e35\u0e48\u0e15\u0e31\u0e49\u0e07\u0e44\u0e27\u0e49 \u2014 \u0e15\u0e23\u0e27\u0e08\u0e1e\u0e34\u0e01\u0e31\u0e14\u0e2a\u0e32\u0e02\u0e32\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e2b\u0e25\u0e31\u0e07\u0e23\u0e49\u0e32\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("location_required") ->
                        "\u0e23\u0e49\u0e32\u0e19\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e43\u0e2b\u0e49\u0e2a\u0e48\u0e07\u0e1e\u0e34\u0e01\u0e31\u0e14 \u0e41\u0e15\u0e48\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e19\u0e35\u0e49\u0e2a\u0e48\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u2014 \u0e1b\u0e34\u0e14\u0e02\u0e49\u0e2d\u0e1a\u0e31\u0e07\u0e04\u0e31\u0e1a\u0e1e\u0e34\u0e01\u0e31\u0e14\u0e2a\u0e33\u0e2b\u0e23\u0e31\u0e1a\u0e15\u0e39\u0e49 \u0e2b\u0e23\u0e37\u0e2d\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("invalid_qr") ->
                        "\u0e1a\u0e31\u0e15\u0e23\u0e19\u0e35\u0e49\u0e43\u0e0a\u0e49\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u2014 \u0e43\u0e2b\u0e49\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e43\u0e0a\u0e49 PIN \u0e41\u0e17\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e2d\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e43\u0e2b\u0e21\u0e48"
                    reason.contains("invalid_payload") ->
                        "\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e17\u0e35\u0e48\u0e15\u0e39\u0e49\u0e2a\u0e48\u0e07\u0e44\u0e1b\u0e44\u0e21\u0e48\u0e04\u0e23\u0e1a/\u0e1c\u0e34\u0e14\u0e23\u0e39\u0e1b\u0e41\u0e1a\u0e1a \u2014 \u0e41\u0e08\u0e49\u0e07\u0e1c\u0e39\u0e49\u0e14\u0e39\u0e41\u0e25\u0e23\u0e30\u0e1a\u0e1a\u0e1e\u0e23\u0e49\u0e2d\u0e21\u0e40\u0e27\u0e25\u0e32\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e01 \u0e41\u0e25\u0e49\u0e27\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("invalid_pin") ->
                        "PIN \u0e44\u0e21\u0e48\u0e16\u0e39\u0e01\u0e15\u0e49\u0e2d\u0e07 (\u0e15\u0e2d\u0e01\u0e15\u0e2d\u0e19\u0e2d\u0e2d\u0e1f\u0e44\u0e25\u0e19\u0e4c \u0e40\u0e1e\u0e34\u0e48\u0e07\u0e15\u0e23\u0e27\u0e08\u0e44\u0e14\u0e49\u0e15\u0e2d\u0e19\u0e2a\u0e48\u0e07) \u2014 \u0e43\u0e2b\u0e49\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e15\u0e2d\u0e01\u0e43\u0e2b\u0e21\u0e48 \u0e2b\u0e23\u0e37\u0e2d\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("pin_ambiguous") ->
                        "PIN \u0e19\u0e35\u0e49\u0e0b\u0e49\u0e33\u0e01\u0e31\u0e19\u0e2b\u0e25\u0e32\u0e22\u0e04\u0e19 \u2014 \u0e41\u0e01\u0e49 PIN \u0e43\u0e2b\u0e49\u0e44\u0e21\u0e48\u0e0b\u0e49\u0e33\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e2b\u0e25\u0e31\u0e07\u0e23\u0e49\u0e32\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("session_expired") ->
                        "\u0e15\u0e31\u0e4b\u0e27\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e15\u0e31\u0e27\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e01\u0e48\u0e2d\u0e19\u0e2a\u0e48\u0e07\u0e16\u0e36\u0e07\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c \u2014 \u0e43\u0e2b\u0e49\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e15\u0e2d\u0e01\u0e43\u0e2b\u0e21\u0e48 \u0e2b\u0e23\u0e37\u0e2d\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
                    reason.contains("employee_not_found") || reason.contains("employee_not_resolved") ->
                        "\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e2b\u0e32\u0e1e\u0e19\u0e31\u0e01\u0e07\u0e32\u0e19\u0e04\u0e19\u0e19\u0e35\u0e49\u0e43\u0e19\u0e2a\u0e32\u0e02\u0e32\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e40\u0e08\u0e2d (\u0e25\u0e32\u0e2d\u0e2d\u0e01/\u0e22\u0e49\u0e32\u0e22\u0e2a\u0e32\u0e02\u0e32?) \u2014 \u0e15\u0e23\u0e27\u0e08\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e2b\u0e25\u0e31\u0e07\u0e23\u0e49\u0e32\u0e19"
                    reason.contains("http_") ->
                        "\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e21\u0e48\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e0a\u0e38\u0e14\u0e19\u0e35\u0e49 (" + reason +
                            ") \u2014 \u0e41\u0e08\u0e49\u0e07\u0e1c\u0e39\u0e49\u0e14\u0e39\u0e41\u0e25\u0e23\u0e30\u0e1a\u0e1a\u0e1e\u0e23\u0e49\u0e2d\u0e21\u0e40\u0e27\u0e25\u0e32\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e01"
                    else ->
                        "\u0e16\u0e39\u0e01\u0e1b\u0e0f\u0e34\u0e40\u0e2a\u0e18: " + reason +
                            " \u2014 \u0e41\u0e08\u0e49\u0e07\u0e1c\u0e39\u0e49\u0e14\u0e39\u0e41\u0e25\u0e23\u0e30\u0e1a\u0e1a\u0e1e\u0e23\u0e49\u0e2d\u0e21\u0e40\u0e27\u0e25\u0e32\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e01"
                }
            }
        }
        // Kept separately for the location button check further down.
        val rejectionReason = response.rejection?.reason
        // The connection detail is looked up only while the punch is unsettled, that is, still
        // waiting in the queue.
        val queueNote = if (response.settled) null else deps.api.connectionDetail(response.code)
        val clockUnsynced = clock.anchorLost
        // Reads needs_confirmation from the response body; a missing body or key counts as false.
        val needsConfirmation = body != null && body.optBoolean("needs_confirmation", false)
        // The local warning on the Place wins over the server's geofence message, so at most one
        // warning line appears.
        val geofenceNote = place.warning
            ?: body?.optJSONObject("geofence")?.optStringOrNull("message")
        // Settled without being delivered means the server refused the punch.
        val failed = settled && !delivered
        // Three outcomes: settled but not delivered is DANGER, delivered is SUCCESS, and not yet
        // settled is WARNING, shown for a punch still in the queue.
        val color = if (failed) {
            Palette.DANGER
        } else if (delivered) {
            Palette.SUCCESS
        } else {
            Palette.WARNING
        }
        // The card's border takes the outcome colour, and the title text below uses the same
        // colour.
        val card = ComponentFactory.createColumn(context)
        card.gravity = Gravity.CENTER_HORIZONTAL
        val background = GradientDrawable()
        background.setColor(Palette.CARD)
        background.cornerRadius = ViewFactory.dp(context, 18).toFloat()
        background.setStroke(ViewFactory.dp(context, 2), color)
        card.background = background
        // A failure shows a fixed failure title. Otherwise a known direction picks a verb, an
        // unknown one gets a generic verb, and no direction at all gets a generic title.
        val title = if (failed) {
            "\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e44\u0e21\u0e48\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08"
        } else if (resultDirection != null) {
            val verb = when (resultDirection) {
                "break_start" -> "\u0e40\u0e23\u0e34\u0e48\u0e21\u0e1e\u0e31\u0e01\u0e40\u0e1a\u0e23\u0e01"
                "out" -> "\u0e2d\u0e2d\u0e01\u0e07\u0e32\u0e19"
                "in" -> "\u0e40\u0e02\u0e49\u0e32\u0e07\u0e32\u0e19"
                "break_end" -> "\u0e01\u0e25\u0e31\u0e1a\u0e08\u0e32\u0e01\u0e1e\u0e31\u0e01"
                else -> "\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23"
            }
            // Every verb gets the same completion suffix appended.
            verb + "\u0e41\u0e25\u0e49\u0e27"
        } else {
            "\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e41\u0e25\u0e49\u0e27"
        }
        val titleView = ViewFactory.text(context, title, 26.0f, color, true)
        titleView.gravity = Gravity.CENTER
        card.addView(titleView)
        // Locks the shared TIME_FORMAT instance while formatting, so concurrent users of the same
        // formatter object do not interleave.
        val timeText = synchronized(DateFormatter.TIME_FORMAT) {
            DateFormatter.TIME_FORMAT.format(Date(punchedAt))
        }
        val timeView = ViewFactory.text(context, timeText, 40.0f, Palette.TEXT, true)
        timeView.gravity = Gravity.CENTER
        card.addView(timeView, ComponentFactory.createTopMarginParams(context, 4))
        // Text lines are collected with their colours first and added to the card in one pass, in
        // the order they were added.
        val lines = ArrayList<Pair<String, Int>>()
        // A failure shows the message, or a fixed fallback, then advice that mentions the
        // correction button only when onDismiss is set.
        if (failed) {
            lines.add(Pair(message ?: "\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c\u0e44\u0e21\u0e48\u0e23\u0e31\u0e1a\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e19\u0e35\u0e49", Palette.DANGER))
            val advice = if (onDismiss != null) {
                "\u0e41\u0e01\u0e49\u0e17\u0e35\u0e48\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 \u0e01\u0e14 \u201c\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u201d \u0e14\u0e49\u0e32\u0e19\u0e25\u0e48\u0e32\u0e07 \u0e2b\u0e23\u0e37\u0e2d\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49"
            } else {
                "\u0e41\u0e08\u0e49\u0e07\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e43\u0e2b\u0e49\u0e04\u0e35\u0e22\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e43\u0e2b\u0e49 \u0e2b\u0e23\u0e37\u0e2d\u0e22\u0e37\u0e48\u0e19 \u201c\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32\u201d \u0e43\u0e19\u0e41\u0e17\u0e47\u0e1a\u0e04\u0e33\u0e02\u0e2d"
            }
            lines.add(Pair(advice, Palette.TEXT))
        } else if (!delivered) {
            lines.add(Pair("\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e44\u0e27\u0e49\u0e43\u0e19\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e41\u0e25\u0e49\u0e27 \u0e08\u0e30\u0e2a\u0e48\u0e07\u0e43\u0e2b\u0e49\u0e2d\u0e31\u0e15\u0e42\u0e19\u0e21\u0e31\u0e15\u0e34\u0e40\u0e21\u0e37\u0e48\u0e2d\u0e40\u0e19\u0e47\u0e15\u0e01\u0e25\u0e31\u0e1a\u0e21\u0e32", Palette.WARNING))
            val queueSuffix = queueNote?.let { " \u00b7 " + it } ?: ""
            lines.add(Pair("\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e2a\u0e48\u0e07 " + pendingCount + " \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23" + queueSuffix, Palette.MUTED))
        } else if (pendingCount > 0) {
            lines.add(Pair("\u0e22\u0e31\u0e07\u0e21\u0e35\u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e40\u0e01\u0e48\u0e32\u0e2d\u0e35\u0e01 " + pendingCount + " \u0e23\u0e32\u0e22\u0e01\u0e32\u0e23\u0e23\u0e2d\u0e2a\u0e48\u0e07", Palette.MUTED))
        }
        // The optional lines follow in fixed order: distance, geofence warning, unsynced clock,
        // awaiting confirmation.
        if (distanceLine != null) {
            lines.add(Pair(distanceLine, Palette.TEXT))
        }
        if (geofenceNote != null) {
            lines.add(Pair("\u26a0 " + geofenceNote, Palette.WARNING))
        }
        if (clockUnsynced) {
            lines.add(Pair("\u26a0 \u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e22\u0e31\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49\u0e0b\u0e34\u0e07\u0e01\u0e4c\u0e40\u0e27\u0e25\u0e32\u0e01\u0e31\u0e1a\u0e40\u0e0b\u0e34\u0e23\u0e4c\u0e1f\u0e40\u0e27\u0e2d\u0e23\u0e4c \u2014 \u0e40\u0e27\u0e25\u0e32\u0e19\u0e35\u0e49\u0e15\u0e49\u0e2d\u0e07\u0e43\u0e2b\u0e49\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e01\u0e48\u0e2d\u0e19\u0e08\u0e36\u0e07\u0e08\u0e30\u0e19\u0e31\u0e1a", Palette.WARNING))
        }
        if (needsConfirmation) {
            lines.add(Pair("\u0e23\u0e2d\u0e2b\u0e31\u0e27\u0e2b\u0e19\u0e49\u0e32\u0e22\u0e37\u0e19\u0e22\u0e31\u0e19\u0e40\u0e27\u0e25\u0e32 \u0e01\u0e48\u0e2d\u0e19\u0e19\u0e31\u0e1a\u0e40\u0e1b\u0e47\u0e19\u0e0a\u0e31\u0e48\u0e27\u0e42\u0e21\u0e07\u0e17\u0e33\u0e07\u0e32\u0e19", Palette.WARNING))
        }
        for ((text, textColor) in lines) {
            val line = ViewFactory.text(context, text, 14.0f, textColor, false)
            line.gravity = Gravity.CENTER
            card.addView(line, ComponentFactory.createTopMarginParams(context, 6))
        }
        // A location-related reason gets a direct fix button, but only on a failed punch.
        val locationIssue = rejectionReason != null &&
            (rejectionReason.contains("location_inaccurate") || rejectionReason.contains("outside_geofence"))
        if (failed && locationIssue) {
            // The choice is made once when the card is built: precise-location settings when only
            // approximate access is granted, and Wi-Fi settings otherwise.
            val approximate = geofence.isApproximateOnly()
            val label = if (approximate) {
                "\u0e40\u0e1b\u0e34\u0e14\u0e2a\u0e34\u0e17\u0e18\u0e34\u0e4c\u0e15\u0e33\u0e41\u0e2b\u0e19\u0e48\u0e07\u0e17\u0e35\u0e48\u0e41\u0e21\u0e48\u0e19\u0e22\u0e33"
            } else {
                "\u0e40\u0e1b\u0e34\u0e14 Wi-Fi"
            }
            card.addView(ComponentFactory.createFlatButton(Palette.BUTTON, Palette.TEXT, context, label) {
                if (approximate) openAppSettings() else startAction(Settings.ACTION_WIFI_SETTINGS)
            }, ComponentFactory.createTopMarginParams(context, 16))
        }
        // The correction button hides the overlay before calling onDismiss, so whatever onDismiss
        // opens is not covered by the card.
        if (failed) {
            val requestCorrection = onDismiss
            if (requestCorrection != null) {
                card.addView(ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ACCENT_TEXT, context,
                    "\u0e22\u0e37\u0e48\u0e19\u0e02\u0e2d\u0e41\u0e01\u0e49\u0e40\u0e27\u0e25\u0e32") {
                    (host as AttendanceScreen).hideOverlay()
                    requestCorrection()
                }, ComponentFactory.createTopMarginParams(context, 16))
            }
        }
        // The close button only hides the overlay; the punch has already been sent or queued.
        card.addView(ComponentFactory.createFlatButton(Palette.BUTTON, Palette.TEXT, context, "\u0e1b\u0e34\u0e14") {
            (host as AttendanceScreen).hideOverlay()
        }, ComponentFactory.createTopMarginParams(context, 16))
        (host as AttendanceScreen).showOverlay(card, true)
        // Runs for every outcome, including failed and queued punches, after the card is on
        // screen.
        onComplete()
    }

    companion object {
        @JvmStatic
        fun openAppSettings(owner: PunchController) = owner.openAppSettings()

        @JvmStatic
        fun startAction(owner: PunchController, action: String) = owner.startAction(action)

        /** Reads an int key; a missing key and an explicit null both read as null. */
        @JvmStatic
        fun optIntOrNull(json: JSONObject, key: String): Int? =
            if (json.has(key) && !json.isNull(key)) json.optInt(key) else null
    }
}
