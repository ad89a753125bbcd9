package app.hr

import androidx.appcompat.app.AlertDialog
import org.json.JSONObject

/** Marks the notifications as seen. A loading page covers the POST and is popped afterwards; on success
 *  one more page is popped, the notification list is cleared and refreshed, on failure an error dialog
 *  is shown. */
suspend fun markNotificationsSeenJob(screen: AttendanceScreen) {
  screen.showLoading("กำลังบันทึก…")
  val response = screen.api.postResponse("/api/hr/me/notifications/seen", JSONObject())
  // This pop removes the loading page in both outcomes; the second pop, on success only, leaves
  // the page beneath it.
  screen.popPage()
  if (response.isSuccess) {
    screen.popPage()
    screen.notifications = emptyList()
    screen.scheduleRefresh()
  } else {
    AlertDialog.Builder(screen.context)
      .setTitle("ยังบันทึกไม่ได้")
      .setMessage(screen.api.errorMessage(response, "ทำเครื่องหมายว่าอ่านแล้วไม่สำเร็จ"))
      .setPositiveButton("ตกลง", null)
      .show()
  }
}
