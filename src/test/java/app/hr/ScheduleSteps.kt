package app.hr

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import com.zunhr.Ui
import hrserver.HrServer
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Steps the schedule, swap, notification and payslip tests share (imported by name, as other tests have their own). */
object ScheduleSteps {
    /** Waits until the main screen shows its tabs with no load or refresh running. */
    fun Ui.idleApp() = waitFor {
        shows("สลิป") && activity.mainScreen?.let { !it.loading && !it.refreshing && it.lastFetchTimes[it.selectedTab] > 0 } == true
    }

    /** Lets [ms] of app time pass in steps, so timers set meanwhile (the 2-minute poll) fire too. */
    fun Ui.later(ms: Long) {
        repeat((ms / 250).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250)) }
        idleApp()
    }

    /** Taps a bottom tab and waits until [loaded] holds. */
    fun Ui.openTab(label: String, loaded: () -> Boolean) {
        idleApp()
        tap(label)
        waitFor { activity.mainScreen?.loading == false && loaded() }
    }

    /** The items of the list dialog on top. */
    fun Ui.items(): List<String> {
        val list = (dialog() as AlertDialog).listView
        return (0 until list.count).map { list.getItemAtPosition(it).toString() }
    }

    /** Types into the coworker search, lets the debounce pass and waits for [done]. */
    fun Ui.search(query: String, done: () -> Boolean) {
        type("พิมพ์ชื่อ ชื่อเล่น หรือรหัสพนักงาน", query)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        waitFor(done)
    }

    fun HrServer.swap(id: Long, requester: Long, counterpart: Long, requesterDate: String, counterpartDate: String) = synchronized(this) {
        db.getJSONArray("swap_requests").put(JSONObject().put("id", id).put("kind", "swap").put("status", "pending")
            .put("requester_id", requester).put("counterpart_id", counterpart)
            .put("requester_date", requesterDate).put("counterpart_date", counterpartDate))
    }

    fun HrServer.swapStatus(id: Long): String = synchronized(this) {
        val rows = db.getJSONArray("swap_requests")
        (0 until rows.length()).map { rows.getJSONObject(it) }.first { it.getLong("id") == id }.getString("status")
    }
}
