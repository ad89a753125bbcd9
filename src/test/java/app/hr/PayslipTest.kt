/*
 * Tests the payslip tab and the detail page against the server's seeded data for E001, whose only
 * listed slip is payslip 1. openFromTab logs in, opens the slip tab, taps the row and waits for
 * the net-pay label; most tests start from there. The error cases come from a notification that
 * points at payslip 2 and from failNextRequest.
 */
package app.hr

import app.hr.ScheduleSteps.openTab
import android.content.Intent
import com.zunhr.Ui
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The payslip tab, one payslip opened, its PDF, and the slips that can't be opened. */
@RunWith(RobolectricTestRunner::class)
class PayslipTest {
    private val ui = Ui()
    /**
     * The list row's full text is the period name, then a second line with the pay date and the
     * net amount. tap and shows match it word for word.
     */
    private val row = "January 2025\nจ่าย ศ. 31 ม.ค. 2568 · สุทธิ 14,993.75 บาท"

    @After
    fun close() = ui.close()

    private fun openFromTab() {
        ui.login()
        ui.openTab("สลิป") { ui.shows(row) }
        ui.tap(row)
        ui.waitFor { ui.shows("ยอดสุทธิที่ได้รับ") }
    }

    @Test
    fun payslipTabListsTheSlipsAndOpensOne() {
        openFromTab()
        // Drops everything before the last occurrence of the page title, so only the detail page's
        // texts are compared and the list under it is left out.
        val page = ui.texts().let { it.drop(it.lastIndexOf("สลิปเงินเดือน")) }
        // The figures add up. The 15,000.00 salary plus 843.75 overtime (5 h × 168.75) gives
        // 15,843.75. The 750.00 social security plus 100.00 late (2 × 50.00) gives 850.00. The net
        // 14,993.75 is the difference.
        assertEquals(listOf(
            "สลิปเงินเดือน", "January 2025", "รอบงาน พ. 1 ม.ค. 2568 – ศ. 31 ม.ค. 2568", "วันจ่าย ศ. 31 ม.ค. 2568",
            "ชื่อ", "Somchai Jaidee", "รหัสพนักงาน", "E001", "ตำแหน่ง", "Cashier", "แผนก", "Front",
            "รายได้", "Salary", "15,000.00", "1 เดือน × 15,000.00", "Overtime", "843.75", "5 ชม. × 168.75",
            "รายการหัก", "Social security", "750.00", "Late", "100.00", "2 ครั้ง × 50.00",
            "รวมรายได้", "15,843.75", "รวมรายการหัก", "850.00", "(ในนั้นเป็นประกันสังคม 750.00)",
            "ยอดสุทธิที่ได้รับ", "14,993.75",
            "บัญชีที่โอนเข้า", "ธนาคาร", "Kasikornbank", "เลขบัญชี", "123-4-56789-0", "ชื่อบัญชี", "Somchai Jaidee",
            "เปิดไฟล์ PDF", "ปิด"), page)
        ui.tap("ปิด")
        assertTrue(ui.shows(row) && !ui.shows("ยอดสุทธิที่ได้รับ"))
    }

    @Test
    fun anEmployeeWithoutSlipsSeesTheEmptyList() {
        // E003 logs in with its own PIN, and its tab shows only the empty-list text.
        ui.login("E003", "555555")
        ui.openTab("สลิป") { ui.shows("ยังไม่มีสลิปที่จ่ายแล้ว") }
    }

    @Test
    fun pdfOpensInAnotherApp() {
        openFromTab()
        ui.tap("เปิดไฟล์ PDF")
        // The PDF goes to another app as an ACTION_VIEW intent on the server's file URL. The
        // intent is started from the application context, where Android needs
        // FLAG_ACTIVITY_NEW_TASK.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(ui.server.url() + "/files/payslip-1.pdf", intent.dataString)
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    @Test
    fun slipsThatCannotBeOpenedSayWhy() {
        // Payslip 2 is another employee's: the server answers 404.
        ui.server.notify(1, "payslip_published", 2)
        ui.login()
        ui.waitFor { ui.shows("สลิปเงินเดือนงวดใหม่ออกแล้ว") }
        ui.tap("เปิดดูสลิป")
        ui.waitFor { ui.shows("เปิดสลิปใบนี้ไม่ได้") }
        assertTrue(ui.shows("งวดนี้ยังไม่ได้ถูกบันทึกว่าจ่ายแล้ว หรือสลิปใบนี้ไม่ใช่ของคุณ"))
        ui.tap("ตกลง")

        ui.openTab("สลิป") { ui.shows(row) }
        // The 500 is set after the list has loaded, so only the detail request for the tapped row
        // fails.
        ui.server.failNextRequest(500)
        ui.tap(row)
        ui.waitFor { ui.shows("เปิดสลิปใบนี้ไม่ได้") }
        assertTrue(ui.shows("เปิดสลิปไม่สำเร็จ — เซิร์ฟเวอร์ขัดข้อง (500)"))
    }
}
