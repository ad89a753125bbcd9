package app.hr

import app.punch.DateFormatter
import java.util.Calendar
import java.util.Locale

/**
 * Fetches the coworker's days off for the current month and the next month.
 *
 * A loading overlay is shown while the requests run. Each month is requested in turn from
 * `GET /api/hr/coworkers/{id}/days-off?month=YYYY-MM`. Blank and `"null"` entries of the
 * `days_off` array are skipped.
 *
 * @param repo  Holds the clock, the HR api and the host used for the loading overlay.
 * @param coworkerId  The coworker whose days off to fetch.
 * @param callback    Receives the deduplicated, ascending `List<String>` of day-off strings.
 */
suspend fun fetchCoworkerDaysOff(
    repo: ScheduleRepository,
    coworkerId: Long,
    callback: (List<String>) -> Unit,
) {
    val allDaysOff = mutableListOf<String>()

    // Show loading overlay
    (repo.host as AttendanceScreen).showLoading("\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e27\u0e31\u0e19\u0e2b\u0e22\u0e38\u0e14\u0e02\u0e2d\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e19\u2026")

    // Build two target months: this month and the next one
    val todayMs = repo.deps.clock.currentTime().epochMs
    val monthsToFetch = buildList {
        add(DateFormatter.format(todayMs).substring(0, 7)) // "YYYY-MM"
        // Next month, counted from the last day of this month
        val cal = Calendar.getInstance(DateFormatter.ZONE, Locale.US)
        cal.timeInMillis = todayMs
        // This calendar uses DateFormatter's zone, so the last day belongs to the month formatted
        // above.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        add(DateFormatter.format(DateFormatter.addMonths(1, cal.timeInMillis)).substring(0, 7))
    }

    for (monthStr in monthsToFetch) {
        // GET /api/hr/coworkers/{id}/days-off?month=YYYY-MM
        val resp = repo.hrApi.fetchResponse(
            "/api/hr/coworkers/$coworkerId/days-off?month=$monthStr"
        )
        if (resp.isSuccess) {
            // A failed response, or one without a days_off array, skips that month without error.
            // The callback still runs, possibly with an empty list.
            val daysArray = resp.body?.optJSONArray("days_off") ?: continue
            for (i in 0 until daysArray.length()) {
                val raw = daysArray.optString(i)
                // org.json turns a JSON null entry into the string "null", so it is filtered here
                // along with blank entries.
                val dayStr = if (raw.isBlank() || raw == "null") null else raw
                if (dayStr != null) allDaysOff.add(dayStr)
            }
        }
    }

    // Hide loading
    (repo.host as AttendanceScreen).popPage()

    // Deduplicate in first-seen order, then sort ascending
    val unique = allDaysOff.toMutableSet().toMutableList()
    // This is a plain string sort. It is chronological only when every entry has the same
    // fixed-width date format.
    callback(unique.sorted())
}
