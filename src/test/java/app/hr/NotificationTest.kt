/*
 * Drives the notification features end to end through a Ui whose server is seeded with
 * notification rows by notify before login. Each test logs in, lets the app poll by advancing the
 * main looper with later or idleApp, and then checks the counter pill's text, the new-payslip
 * dialog and the list page. server.db is read directly to confirm what a request wrote.
 * failNextRequest makes only the next call fail, so the error dialog and the retry can both be
 * covered in one run.
 */
package app.hr

import app.hr.ScheduleSteps.idleApp
import app.hr.ScheduleSteps.later
import com.zunhr.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The notification poll, the alert pill, the new-payslip dialog and the notification list page. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own app and server, which
     * close shuts down after it.
     */
    private val ui = Ui()

    @After
    fun close() = ui.close()

    @Test
    fun pollShowsTheCountAndPromptsOncePerNewPayslip() {
        // Seeding before login lets the first poll after login find the payslip, so the prompt
        // shows up without advancing the clock.
        ui.server.notify(1, "payslip_published", 1)
        ui.login()
        ui.waitFor { ui.shows("สลิปเงินเดือนงวดใหม่ออกแล้ว") }
        ui.tap("เปิดดูสลิป")
        ui.waitFor { ui.shows("ยอดสุทธิที่ได้รับ") }
        assertTrue(ui.shows("January 2025"))
        ui.tap("ปิด")
        assertTrue(ui.shows("แจ้งเตือน 1"))

        // The next poll brings nothing new: no second prompt.
        ui.later(120_000)
        assertNull(ui.dialog())
        // A notification that is not a payslip only raises the count from 1 to 2, and the next
        // poll opens no dialog.
        ui.server.notify(1, "swap_requested", 7)
        ui.later(120_000)
        assertNull(ui.dialog())
        assertTrue(ui.shows("แจ้งเตือน 2"))
        // Another payslip_published row, even one naming payslip 1 again, brings the prompt back
        // after the next 120-second advance; dismissing it leaves the count at 3.
        ui.server.notify(1, "payslip_published", 1)
        ui.later(120_000)
        assertTrue(ui.shows("สลิปเงินเดือนงวดใหม่ออกแล้ว"))
        ui.tap("ไว้ก่อน")
        assertTrue(ui.shows("แจ้งเตือน 3"))
    }

    @Test
    fun listPageLinksToThePayslipAndToTheRequestsTab() {
        // The swap notification is added first, yet the index check below expects the payslip
        // entry to be listed above it.
        ui.server.notify(1, "swap_requested", 5)
        ui.server.notify(1, "payslip_published", 1)
        ui.login()
        ui.waitFor { ui.shows("สลิปเงินเดือนงวดใหม่ออกแล้ว") }
        ui.tap("ไว้ก่อน")
        ui.idleApp()
        ui.tap("แจ้งเตือน 2")
        val page = ui.texts()
        assertTrue(page.containsAll(listOf("แจ้งเตือนที่ยังไม่ได้อ่าน", "สลิปเงินเดือนงวดใหม่", "เปิดสลิปใบนี้", "มีเพื่อนขอสลับวันหยุดกับคุณ", "ไปที่แท็บคำขอ")))
        assertTrue(page.indexOf("สลิปเงินเดือนงวดใหม่") < page.indexOf("มีเพื่อนขอสลับวันหยุดกับคุณ"))

        ui.tap("เปิดสลิปใบนี้")
        ui.waitFor { ui.shows("ยอดสุทธิที่ได้รับ") }
        ui.tap("ปิด")
        // Closing the payslip returns to the list page, which still shows its mark-all button.
        assertTrue(ui.shows("อ่านแล้วทั้งหมด"))
        ui.tap("ไปที่แท็บคำขอ")
        // The wait is for the requests tab's swap data to load; only then are the closed list page
        // and the selected tab index 3 checked.
        ui.waitFor { ui.activity.mainScreen!!.swapRequests != null }
        assertFalse(ui.shows("อ่านแล้วทั้งหมด"))
        assertEquals(3, ui.activity.mainScreen!!.selectedTab)
        assertTrue(ui.shows("ขอแก้เวลา"))
    }

    @Test
    fun markingAllSeenEmptiesTheList() {
        ui.server.notify(1, "swap_decided", 3)
        ui.login()
        ui.idleApp()
        ui.tap("แจ้งเตือน 1")
        assertTrue(ui.shows("ผลการขอสลับวันหยุดออกแล้ว"))
        // Only the mark-all request fails. The dialog quotes the status code, and the list stays
        // open with its button, so the retry can be made from the same page.
        ui.server.failNextRequest(500)
        ui.tap("อ่านแล้วทั้งหมด")
        ui.waitFor { ui.shows("ยังบันทึกไม่ได้") }
        assertTrue(ui.shows("ทำเครื่องหมายว่าอ่านแล้วไม่สำเร็จ — เซิร์ฟเวอร์ขัดข้อง (500)"))
        ui.tap("ตกลง")
        assertTrue(ui.shows("อ่านแล้วทั้งหมด"))

        ui.tap("อ่านแล้วทั้งหมด")
        ui.waitFor { !ui.shows("กำลังบันทึก…") && !ui.shows("อ่านแล้วทั้งหมด") }
        assertTrue(ui.server.db.getJSONArray("notifications").getJSONObject(0).has("seen_at"))
        // One more second lets the pill refresh to the bare label with no count, and the list it
        // opens is empty.
        ui.later(1_000)
        assertTrue(ui.shows("แจ้งเตือน") && !ui.shows("แจ้งเตือน 1"))
        ui.tap("แจ้งเตือน")
        assertTrue(ui.shows("ยังไม่มีแจ้งเตือนใหม่"))
        ui.tap("ปิด")
        assertFalse(ui.shows("ยังไม่มีแจ้งเตือนใหม่"))
    }
}
