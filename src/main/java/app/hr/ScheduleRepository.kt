/*
 * Drives the swap-a-day flow with a coworker and sends the finished request. It loads the user's
 * days off for the next 45 days and offers them in a picker dialog. A debounced coworker search
 * rebuilds a result list, and each row passes its coworker to a caller callback. A details card
 * shows the three picks and enables confirm only once all are set. The only mutable state is
 * searchJob, so each new query cancels the previous search.
 */
package app.hr

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import app.punch.ComponentFactory
import app.punch.DateFormatter
import app.punch.MultiActionClickListener
import app.punch.Palette
import app.punch.PunchContext
import app.punch.TimeclockApi
import app.ui.ViewFactory
import app.util.optStringOrNull
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Coworker search, the day pickers and the detail card for swapping days with a coworker.
 */
class ScheduleRepository(
  val deps: PunchContext,
  private val hr: TimeclockApi,
  @JvmField val host: AttendanceScreen,
  private val actions: () -> Unit,
) {

  /** Running coworker search; cancelled and relaunched on each new query to debounce. */
  private var searchJob: Job? = null

  /**
   * activity and scope are the same deps.activity object; coroutines are started through its
   * lifecycleScope, not through a separate scope.
   */
  @JvmField val activity = deps.activity
  @JvmField val scope = deps.activity
  val hrApi get() = hr

  fun callback() = actions()

  fun showMessage(title: String, message: String) {
    val dialog = AlertDialog.Builder(activity)
    dialog.setTitle(title)
    dialog.setMessage(message)
    dialog.setPositiveButton("ตกลง", null)
    dialog.show()
  }

  /**
   * Runs in the activity's lifecycleScope, so the job is cancelled when that lifecycle is
   * destroyed.
   */
  fun submitSwap(counterpartId: Long, requesterDate: String, note: String, counterpartDate: String) {
    activity.lifecycleScope.launch {
      // The note is sent under "reason", and the Ref carries a minimal counterpart object that
      // holds only its "id".
      SwapRequestJob(this@ScheduleRepository, JSONObject().put("counterpart_employee_id", counterpartId).put("requester_date", requesterDate).put("counterpart_date", counterpartDate).put("reason", note),
        Ref.ObjectRef<JSONObject?>().apply { element = JSONObject().put("id", counterpartId) }).run()
    }
  }

  companion object {
    /** Dates marked is_day_off from today up to 45 days ahead; empty if the request fails. */
    @JvmStatic suspend fun fetchSchedule(repo: ScheduleRepository): List<String> {
      // The window runs from today to today plus 45 days, both ends formatted by DateFormatter
      // before going into the query.
      val now = repo.deps.clock.currentTime().epochMs
      val from = DateFormatter.format(now)
      val to   = DateFormatter.format(DateFormatter.addDays(45, now))
      val response = repo.hr.fetchResponse("/api/hr/me/schedule?from=$from&to=$to")
      // A failed request gives the same empty list as a schedule with no days off.
      if (!response.isSuccess) return emptyList()
      val items = repo.hr.extractItems(response, "schedule")
      val list = mutableListOf<String>()
      for (day in items) {
        // A missing is_day_off counts as a working day, and a day off with no work_date is
        // dropped.
        if (day.optBoolean("is_day_off", false)) day.optStringOrNull("work_date")?.let { list.add(it) }
      }
      return list
    }

    /**
     * A name "Ann" with nickname "Annie" gives "Ann (Annie)"; a nickname of "Ann" is dropped and
     * gives "Ann"; with no name, a generic label is used.
     */
    @JvmStatic fun displayName(person: JSONObject): String {
      val name = person.optStringOrNull("name") ?: "พนักงาน"
      val nick = person.optStringOrNull("nickname")?.takeIf { it != name }
      return if (nick != null) "$name ($nick)" else name
    }

    // ----- Details card: fills in the three picks; confirm is enabled only when all three are set -----
    fun bindDetails(
      myDay: TextView, myDate: String?,
      mateView: TextView, mate: JSONObject?,
      theirDay: TextView, theirDate: String?,
      summary: TextView, submit: TextView
    ) {
      // Each line shows the formatted pick, or a not-chosen placeholder while it is null.
      myDay.text = "วันของฉัน: " + (myDate?.let { DateFormatter.formatDate(it) } ?: "ยังไม่ได้เลือก")
      mateView.text = "เพื่อน: " + (mate?.let { displayName(it) } ?: "ยังไม่ได้เลือก")
      theirDay.text = "วันของเพื่อน: " + (theirDate?.let { DateFormatter.formatDate(it) } ?: "ยังไม่ได้เลือก")
      // The coworker's day line stays hidden until a coworker has been picked.
      theirDay.visibility = if (mate == null) View.GONE else View.VISIBLE
      // The !! assertions below rely on this check having passed.
      val complete = myDate != null && mate != null && theirDate != null
      summary.text = if (complete) {
        val iWork = DateFormatter.formatDate(myDate!!)
        val iCover = DateFormatter.formatDate(theirDate!!)
        "คุณจะทำงานวันที่ $iWork แทน และได้หยุดวันที่ $iCover แทน"
      } else {
        "เลือกให้ครบทั้งสามช่องก่อนถึงจะส่งได้"
      }
      // Incomplete picks dim the summary, disable submit and fade it to half opacity.
      summary.setTextColor(if (complete) Palette.TEXT_PRIMARY else Palette.TEXT_SECONDARY)
      submit.isEnabled = complete
      submit.alpha = if (complete) 1f else 0.5f
    }

    /**
     * Each Ref element must be null or of the cast type (String, JSONObject, String), or the cast
     * throws ClassCastException.
     */
    @JvmStatic fun bindDetails(myDay: TextView, myDateRef: Ref.ObjectRef<*>, mateView: TextView, mateRef: Ref.ObjectRef<*>, theirDay: TextView, theirDateRef: Ref.ObjectRef<*>, summary: TextView, submit: TextView, repo: ScheduleRepository) =
      bindDetails(myDay, myDateRef.element as String?, mateView, mateRef.element as JSONObject?, theirDay, theirDateRef.element as String?, summary, submit)

    @JvmStatic fun showDialog(repo: ScheduleRepository, title: String, message: String) = repo.showMessage(title, message)

    @JvmStatic fun launchCoworkerSearch(repo: ScheduleRepository, countView: TextView, list: LinearLayout, onPicked: (JSONObject) -> Unit, query: String) {
      // Cancelling the previous job during its delay means only the last query within 350 ms
      // reaches the server.
      repo.searchJob?.cancel()
      repo.searchJob = repo.activity.lifecycleScope.launch {
        // Debounce: a newer query cancels this job before the request goes out
        delay(350)
        // The query is URL-encoded, so a space becomes "+" and Thai text becomes percent escapes.
        val encoded = URLEncoder.encode(query, "UTF-8")
        val response = repo.hr.fetchResponse("/api/hr/me/coworkers?limit=20&q=$encoded")
        // On failure the previous result rows stay on screen, because the list is cleared only
        // after a successful response.
        if (!response.isSuccess) { countView.text = repo.hr.errorMessage(response, "ค้นหารายชื่อไม่สำเร็จ"); return@launch }
        val items = repo.hr.extractItems(response, "items")
        // A missing body or "total" gives 0, which falls through to the plain found-count message.
        val total = response.body?.optInt("total", 0) ?: 0
        // The list is cleared before the empty check, so an empty result shows no rows, only the
        // hint.
        list.removeAllViews()
        if (items.isEmpty()) { countView.text = "ไม่พบใครที่ตรงกับคำค้น — ลองพิมพ์รหัสพนักงานแทน"; return@launch }
        // With 20 items returned and a total of 57, the message shows 20 of 57 and asks for a
        // narrower query; a total of 20 or less shows just the count.
        countView.text = if (total > items.size) "แสดง ${items.size} คน จากทั้งหมด $total คน — พิมพ์เพิ่มเพื่อค้นให้แคบลง"
        else "พบ ${items.size} คน"
        items.forEachIndexed { idx, coworker ->
          if (idx > 0) list.addView(ComponentFactory.createDivider(repo.activity))
          val row = LinearLayout(repo.activity).apply {
            gravity = Gravity.CENTER_VERTICAL; isClickable = true
            minimumHeight = ViewFactory.dp(repo.activity, 44)
            // Each row's listener is built with its own coworker object, so the tap reports that
            // row's entry.
            setOnClickListener(MultiActionClickListener(repo, onPicked, coworker))
          }
          // A width of 0 with weight 1 lets the name fill the leftover space, which pushes the
          // code to the row's end.
          row.addView(ViewFactory.text(repo.activity, displayName(coworker), 15f, Palette.TEXT_PRIMARY, true),
            LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
          // Coworkers without a code get a row with the name only.
          coworker.optStringOrNull("code")?.let {
            row.addView(ViewFactory.text(repo.activity, it, 12.5f, Palette.TEXT_SECONDARY, false))
          }
          list.addView(row, ComponentFactory.createTopMarginParams(repo.activity, 6))
        }
      }
    }

    /** One swap as text: requester name and date ⇄ counterpart name and date. */
    @JvmStatic fun formatRequestLine(row: JSONObject): String {
      // Each side prefers the nested object's displayName, then the flat *_name field, then a
      // generic label.
      val reqName = row.optJSONObject("requester")?.let { displayName(it) }
        ?: row.optStringOrNull("requester_name") ?: "ผู้ยื่น"
      val counterpartName = row.optJSONObject("counterpart")?.let { displayName(it) }
        ?: row.optStringOrNull("counterpart_name") ?: "คู่สลับ"
      val reqDate = DateFormatter.formatDate(row.optStringOrNull("requester_date"))
      val cpDate = DateFormatter.formatDate(row.optStringOrNull("counterpart_date"))
      // Two spaces on each side of ⇄ keep the two halves apart.
      return "$reqName $reqDate  ⇄  $counterpartName $cpDate"
    }
  }

  /** Lists the given dates, formatted, to pick one from. */
  fun showDayPicker(days: List<String>, onPicked: (String) -> Unit) {
    val dialog = AlertDialog.Builder(activity)
    dialog.setTitle("วันหยุดของเพื่อนที่คุณอยากได้")
    val displayItems = days.map { DateFormatter.formatDate(it) }.toTypedArray<CharSequence>()
    // which indexes displayItems, built from days in the same order, so it maps back to the
    // raw date.
    dialog.setItems(displayItems) { _, which -> onPicked(days[which]) }
    // An empty days list shows a dialog with a title and no rows; tapping a row closes the dialog
    // after onPicked runs.
    dialog.show()
  }
}
