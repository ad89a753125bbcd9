package app.hr

import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import app.util.optStringOrNull

// ╔══════════════════════════════════════════════════════════════════════════╗
// ║ Notification polling — keep the inbox + alert pill in sync.              ║
// ║ Also fires a one-shot dialog the first time a new payslip_published row   ║
// ║ appears.                                                                 ║
// ╚══════════════════════════════════════════════════════════════════════════╝
internal suspend fun AttendanceScreen.loadNotifications() {
    val res = api.fetchResponse("/api/hr/me/notifications")
    // Cleared before the success check, so a failed fetch still ends the refreshing state.
    refreshing = false
    if (!res.isSuccess) return
    // Stamped only on a successful fetch.
    lastNotificationsAt = SystemClock.elapsedRealtime()
    notifications = api.extractItems(res, "notifications")
    updateAlertPill()
    // Detect a NEW payslip notification since last load → prompt the
    // employee to open the slip. Using the highest id we've ever seen
    // avoids prompting on every poll cycle.
    val newest = notifications.filter { it.optStringOrNull("event") == "payslip_published" }
        .maxByOrNull { it.optLong("id", 0L) }
    val newestId = newest?.optLong("id", 0L) ?: 0L
    if (newest != null && newestId > lastPayslipId) {
        // Recorded before the dialog opens, so a later poll with the same rows will not show it
        // again.
        lastPayslipId = newestId
        // A row without entity_id opens payslip 0.
        val relatedId = newest.optLong("entity_id", 0L)
        AlertDialog.Builder(context)
            .setTitle("สลิปเงินเดือนงวดใหม่ออกแล้ว")
            .setMessage("ร้านบันทึกว่าจ่ายงวดนี้แล้ว — เปิดดูยอดสุทธิและรายการหักได้เลย")
            .setPositiveButton("เปิดดูสลิป") { _, _ -> openPayslip(relatedId) }
            .setNegativeButton("ไว้ก่อน", null)
            .show()
    }
}
