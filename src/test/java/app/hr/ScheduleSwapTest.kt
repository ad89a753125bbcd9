/*
 * Robolectric tests that log in, then open the schedule, summary and requests tabs and drive the
 * day-off swap form against the HTTP server held in ui.server. The tests fill or read its punches,
 * leave_requests, ot_requests and swap_requests arrays under synchronized(ui.server). The
 * ScheduleSteps helpers (openTab, search, items, swap, swapStatus) wait for loads, the search
 * debounce and list dialogs, so each assertion runs only after the screen has settled. JUnit
 * builds a new class instance for each test, so every test gets its own ui, and close() shuts it
 * down afterwards. All dates come from today in Asia/Bangkok.
 */
package app.hr

import app.hr.ScheduleSteps.idleApp
import app.hr.ScheduleSteps.items
import app.hr.ScheduleSteps.openTab
import app.hr.ScheduleSteps.search
import app.hr.ScheduleSteps.swap
import app.hr.ScheduleSteps.swapStatus
import app.punch.DateFormatter
import com.zunhr.Ui
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.TemporalAdjusters

/** The schedule and summary tabs, the day-off swap form, and answering or withdrawing a swap. */
@RunWith(RobolectricTestRunner::class)
class ScheduleSwapTest {
    private val ui = Ui()
    /**
     * The zone is fixed so that expected dates match the zone the summary test uses for punch
     * times. Near midnight, the JVM default zone could put today on another date.
     */
    private val today = LocalDate.now(ZoneId.of("Asia/Bangkok"))

    @After
    fun close() = ui.close()

    @Test
    fun scheduleTabShowsShiftsAndDaysOffFromTodayFor45Days() {
        ui.login()
        ui.openTab("ตารางงาน") { ui.shows("วันหยุด") }
        val rows = ui.texts()
        // Days 0 through 45 inclusive make 46 rows, each showing either the day-off text or the
        // 09:00–18:00 shift. A count of 45 would mean the last day was dropped.
        assertEquals(46, rows.count { it == "วันหยุด" || it == "09:00–18:00" })
        // Sundays must show the day-off text and every other day the 09:00–18:00 shift.
        for (d in 0L..45L) {
            val day = today.plusDays(d)
            // indexOf finds the first text equal to the formatted date, and the shift is read from
            // the next text. The list must therefore keep each date directly before its shift.
            val at = rows.indexOf(DateFormatter.formatDate(day.toString()))
            assertTrue("$day shown", at >= 0)
            assertEquals(if (day.dayOfWeek == DayOfWeek.SUNDAY) "วันหยุด" else "09:00–18:00", rows[at + 1])
        }
        // Day 46 is outside the window, so its date must not appear.
        assertFalse(ui.shows(DateFormatter.formatDate(today.plusDays(46).toString())))
    }

    @Test
    fun summaryTabShowsTheMonthFromPunchesLeaveAndOt() {
        // Uses the first of the month, or the 2nd when the 1st is a Sunday, so the seeded day is a
        // working day inside the month being summarised.
        val day = today.withDayOfMonth(1).let { if (it.dayOfWeek == DayOfWeek.SUNDAY) it.plusDays(1) else it }
        // Converts an HH:mm time on that day into epoch millis in Bangkok time, the form stored in
        // at_ms.
        fun at(time: String) = day.atTime(java.time.LocalTime.parse(time)).atZone(ZoneId.of("Asia/Bangkok")).toInstant().toEpochMilli()
        // The rows are written under the server's lock and before login, so the first summary load
        // already sees them.
        synchronized(ui.server) {
            val punches = ui.server.db.getJSONArray("punches")
            // In at 09:10, a break from 12:00 to 13:00, out at 18:00. That is a span of 530
            // minutes minus a 60-minute break, which leaves 470 minutes worked.
            for ((dir, time) in listOf("in" to "09:10", "break_start" to "12:00", "break_end" to "13:00", "out" to "18:00"))
                punches.put(JSONObject().put("client_uuid", "s-$dir").put("employee_id", 1).put("direction", dir).put("at_ms", at(time)))
            ui.server.db.getJSONArray("leave_requests").put(JSONObject().put("id", 9).put("employee_id", 1).put("status", "approved")
                .put("start_date", day.toString()).put("end_date", day.toString()).put("total_days", 1.5))
            ui.server.db.getJSONArray("ot_requests").put(JSONObject().put("id", 9).put("employee_id", 1).put("status", "approved")
                .put("work_date", day.toString()).put("approved_minutes", 90))
        }
        ui.login()
        ui.openTab("สรุป") { ui.shows("วันที่มาทำงาน") }
        val rows = ui.texts()
        // Each value sits in the text just before its label, so stat reads the label's index minus
        // one.
        fun stat(label: String) = rows[rows.indexOf(label) - 1]
        assertEquals("1", stat("วันที่มาทำงาน"))
        // 470 minutes divided by 60 is 7.833…, shown to two places as 7.83.
        assertEquals("7.83", stat("ชั่วโมงทำงาน"))
        // Ten minutes late, from 09:10 against a 09:00 shift start.
        assertEquals("10 นาที", stat("มาสายรวม"))
        // The leave spans a single date yet shows 1.5, so the value comes from total_days rather
        // than from counting dates.
        assertEquals("1.5", stat("วันลา"))
        // The 90 approved minutes are shown as 1 hour 30 minutes.
        assertEquals("1 ชม. 30 นาที", stat("OT"))
    }

    @Test
    fun requestsADayOffSwapWithACoworker() {
        ui.login()
        ui.openTab("ตารางงาน") { ui.shows("วันหยุด") }
        ui.tap("ขอสลับวันหยุดกับเพื่อน")
        ui.waitFor { ui.shows("วันของฉัน: ยังไม่ได้เลือก") }
        ui.tap("วันของฉัน: ยังไม่ได้เลือก")
        // The displayed text of the first offered own day is kept, so it can be compared later
        // with the stored date after formatting.
        val myDay = ui.items().first()
        ui.tap(myDay)
        ui.tap("เพื่อน: ยังไม่ได้เลือก")
        ui.search("da") { ui.shows("พบ 1 คน") }
        ui.tap("Suda Meesuk (Da)")
        // Picking the coworker opens their day list as a dialog. It is awaited before items()
        // reads it, because items() casts the top dialog to AlertDialog.
        ui.waitFor { ui.dialog() != null }
        val theirDay = ui.items().first()
        ui.tap(theirDay)
        // The confirmation states both sides of the swap: you work on myDay and take theirDay off.
        assertTrue(ui.shows("คุณจะทำงานวันที่ $myDay แทน และได้หยุดวันที่ $theirDay แทน"))
        // The reason is typed with spaces around it; the stored reason is expected to be trimmed.
        ui.type("เหตุผล (เพื่อนกับหัวหน้าจะเห็นข้อความนี้)", "  ไปงานแต่ง ")
        ui.tap("ส่งคำขอสลับวันหยุด")
        ui.waitFor { ui.shows("ส่งคำขอแล้ว") }
        assertTrue(ui.shows("ตอนนี้รอ Suda Meesuk (Da) กดรับก่อน"))
        val row = ui.server.db.getJSONArray("swap_requests").getJSONObject(0)
        // Requester and counterpart ids are compared as one list, so a failure shows both values.
        assertEquals(listOf(1L, 2L), listOf(row.getLong("requester_id"), row.getLong("counterpart_id")))
        // Stored dates are formatted with the same DateFormatter used for display and must give
        // back the texts that were picked.
        assertEquals(myDay, DateFormatter.formatDate(row.getString("requester_date")))
        assertEquals(theirDay, DateFormatter.formatDate(row.getString("counterpart_date")))
        assertEquals("ไปงานแต่ง", row.getString("reason"))
        ui.tap("ตกลง")
        ui.openTab("คำขอ") { ui.shows("คุณขอสลับกับเพื่อน") }
        // The requests tab lists the pair, each name with its date, joined by the two-way arrow.
        assertTrue(ui.shows("Somchai Jaidee (Chai) $myDay  ⇄  Suda Meesuk (Da) $theirDay"))
        assertTrue(ui.shows("รอเพื่อนตอบ"))
    }

    @Test
    fun anotherCoworkerClearsTheDayPickedAndAFailedSendKeepsTheForm() {
        ui.login()
        ui.openTab("ตารางงาน") { ui.shows("วันหยุด") }
        ui.tap("ขอสลับวันหยุดกับเพื่อน")
        ui.waitFor { ui.shows("วันของฉัน: ยังไม่ได้เลือก") }
        ui.tap("วันของฉัน: ยังไม่ได้เลือก")
        ui.tap(ui.items().first())
        ui.tap("เพื่อน: ยังไม่ได้เลือก")
        ui.search("Suda") { ui.shows("พบ 1 คน") }
        ui.tap("Suda Meesuk (Da)")
        ui.waitFor { ui.dialog() != null }
        ui.tap(ui.items().first())
        // Tapping the filled coworker field starts a second pick. Choosing Anan instead of Suda
        // clears the counterpart day picked for Suda.
        ui.tap("เพื่อน: Suda Meesuk (Da)")
        ui.search("Anan") { ui.shows("พบ 1 คน") }
        ui.tap("Anan Rakdee (Nan)")
        ui.waitFor { ui.dialog() != null }
        // Cancelling Anan's day dialog leaves that day unchosen, so the form shows the empty field
        // and the hint to fill all three fields.
        ui.dialog()!!.cancel()
        ui.settle()
        assertTrue(ui.shows("เพื่อน: Anan Rakdee (Nan)"))
        assertTrue(ui.shows("วันของเพื่อน: ยังไม่ได้เลือก"))
        assertTrue(ui.shows("เลือกให้ครบทั้งสามช่องก่อนถึงจะส่งได้"))
        ui.tap("วันของเพื่อน: ยังไม่ได้เลือก")
        ui.tap(ui.items().last())
        // Only the send fails. Afterwards the form still shows its send button and no swap row was
        // stored.
        ui.server.failNextRequest(500)
        ui.tap("ส่งคำขอสลับวันหยุด")
        ui.waitFor { ui.shows("ส่งคำขอไม่สำเร็จ") }
        assertTrue(ui.shows("ยื่นขอสลับวันหยุดไม่สำเร็จ — เซิร์ฟเวอร์ขัดข้อง (500)"))
        ui.tap("ตกลง")
        assertTrue(ui.shows("ส่งคำขอสลับวันหยุด"))
        assertEquals(0, ui.server.db.getJSONArray("swap_requests").length())
    }

    @Test
    fun coworkerSearchShowsNoMatchAndKeepsRowsOnAFailedSearch() {
        ui.login()
        ui.openTab("ตารางงาน") { ui.shows("วันหยุด") }
        ui.tap("ขอสลับวันหยุดกับเพื่อน")
        ui.waitFor { ui.shows("เพื่อน: ยังไม่ได้เลือก") }
        ui.tap("เพื่อน: ยังไม่ได้เลือก")
        // E00 matches three employees by code.
        ui.search("E00") { ui.shows("พบ 3 คน") }
        ui.server.failNextRequest(500)
        // The failed search shows its error and the server status but keeps the earlier rows, Anan
        // among them.
        ui.search("E002") { ui.shows("ค้นหารายชื่อไม่สำเร็จ") }
        assertTrue(ui.shows("เซิร์ฟเวอร์ขัดข้อง (500)"))
        assertTrue(ui.shows("Anan Rakdee (Nan)"))
        // A query with no match empties the list and shows the no-match hint.
        ui.search("zzz") { ui.shows("ไม่พบใครที่ตรงกับคำค้น — ลองพิมพ์รหัสพนักงานแทน") }
        assertFalse(ui.shows("Anan Rakdee (Nan)"))
        // Typing quickly sends only the last query (350 ms debounce).
        ui.type("พิมพ์ชื่อ ชื่อเล่น หรือรหัสพนักงาน", "Anan")
        // type() sets Anan without letting time pass, and search() replaces it before its 400 ms
        // idle, so only Preecha's query runs.
        ui.search("Preecha") { ui.shows("พบ 1 คน") }
        assertTrue(ui.shows("Preecha Boonma (Cha)"))
        assertFalse(ui.shows("Anan Rakdee (Nan)"))
    }

    @Test
    fun failedLoadsShowTheirMessages() {
        ui.login()
        // Waiting first ensures the injected failure hits the schedule load and not an earlier
        // load of the main screen.
        ui.idleApp()
        ui.server.failNextRequest(500)
        ui.openTab("ตารางงาน") { ui.shows("โหลดตารางงานไม่สำเร็จ") }
        assertTrue(ui.shows("ลองใหม่"))
        // This failure hits the request made when the swap button is tapped. The app reports that
        // no day off was found in the next 45 days, and the form never opens.
        ui.server.failNextRequest(500)
        ui.tap("ขอสลับวันหยุดกับเพื่อน")
        ui.waitFor { ui.dialog() != null }
        assertTrue(ui.shows("ยังสลับวันหยุดไม่ได้"))
        assertTrue(ui.shows("ไม่พบวันหยุดของคุณในช่วง 45 วันข้างหน้า"))
        ui.tap("ตกลง")
        assertFalse(ui.shows("วันของฉัน: ยังไม่ได้เลือก"))
    }

    @Test
    fun answersSwapsAddressedToMeAndWithdrawsMyOwn() {
        // TemporalAdjusters.next is strictly after today, so both dates lie in the future even
        // when today is a Sunday or Monday.
        val sunday = today.with(TemporalAdjusters.next(DayOfWeek.SUNDAY)).toString()
        val monday = today.with(TemporalAdjusters.next(DayOfWeek.MONDAY)).toString()
        // Seen from employee 2: swaps 1 and 3 come from employee 3, swap 2 comes from employee 1,
        // and swap 4 is employee 2's own request to employee 4.
        ui.server.swap(1, 3, 2, monday, sunday)
        ui.server.swap(2, 1, 2, sunday, monday)
        ui.server.swap(3, 3, 2, monday, sunday)
        ui.server.swap(4, 2, 4, monday, sunday)
        ui.login("E002", "234567")
        ui.openTab("คำขอ") { ui.shows("เพื่อนขอสลับกับคุณ") }
        // Rows come newest first: 4 (mine), 3, 2, 1.
        ui.tap("รับสลับ")
        assertTrue(ui.shows("รับสลับวันหยุด?"))
        // The second tap confirms in the dialog, whose button has the same label.
        ui.tap("รับสลับ")
        ui.waitFor { ui.shows("รับสลับแล้ว") }
        ui.tap("ตกลง")
        assertEquals("accepted", ui.server.swapStatus(3))
        ui.waitFor { ui.shows("รอหัวหน้าอนุมัติ") }

        // The first decline button now belongs to swap 2; the reason typed with spaces is stored
        // trimmed.
        ui.tap("ไม่รับ")
        ui.type("บอกเหตุผลสั้น ๆ (ไม่บังคับ)", " ติดธุระ ")
        ui.tap("ไม่รับ")
        ui.waitFor { ui.shows("ไม่รับสลับแล้ว") }
        ui.tap("ตกลง")
        assertEquals("declined", ui.server.swapStatus(2))
        // Index 1 is swap 2, because the rows were put in id order.
        assertEquals("ติดธุระ", ui.server.db.getJSONArray("swap_requests").getJSONObject(1).getString("decline_reason"))
        ui.waitFor { ui.shows("เพื่อนไม่รับ") }

        // Only the user's own swap 4 offers withdrawal.
        ui.tap("แตะเพื่อยกเลิกคำขอ")
        assertTrue(ui.shows("ยกเลิกคำขอของคุณ?"))
        ui.tap("ยกเลิกคำขอ")
        ui.waitFor { ui.shows("ยกเลิกคำขอแล้ว") }
        assertEquals("cancelled", ui.server.swapStatus(4))
        ui.tap("ตกลง")

        // Answering a swap closed meanwhile shows the server's refusal.
        synchronized(ui.server) { ui.server.db.getJSONArray("swap_requests").getJSONObject(0).put("status", "cancelled") }
        // Swap 1 is the only addressed row still pending, and it has just been closed on the
        // server. Accepting it now brings the server's refusal.
        ui.tap("รับสลับ")
        ui.tap("รับสลับ")
        ui.waitFor { ui.shows("รับสลับไม่สำเร็จ") }
        assertTrue(ui.shows("ใบนี้ถูกตัดสินไปแล้วโดยคนอื่น"))
    }
}
