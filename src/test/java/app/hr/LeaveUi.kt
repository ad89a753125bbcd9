package app.hr

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.camera.core.ImageCapture
import app.main.ViewClickAction
import com.zunhr.Ui
import kotlin.jvm.internal.Ref
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import java.io.ByteArrayInputStream

/** Steps of the leave, OT and time-edit forms, driven as a user would; each test starts its own app and server. */
abstract class LeaveUi {
    protected val ui = Ui()

    @After
    fun close() {
        ImageCapture.testPicture = null
        ui.close()
    }

    /** Logs in, waits for the tab bar (it shows once the employee is bound) and opens the requests tab. */
    fun Ui.openRequestsTab() {
        login()
        waitFor { "คำขอ" in texts() }
        tap("คำขอ")
        waitFor { "ขอลา" in texts() && !shows("กำลังโหลด") }
    }

    fun Ui.openLeaveForm() {
        openRequestsTab()
        tap("ขอลา")
        waitFor { "ส่งคำขอลา" in texts() }
    }

    /** The top page's view with this exact text (the tabs under a page come first in drawing order). */
    fun Ui.view(text: String): TextView = views(TextView::class.java).last { it.text.toString() == text }

    /** Taps the top page's view with this text (Ui.tap takes the first, which may be a request row under the page). */
    fun Ui.press(text: String) {
        view(text).performClick()
        settle()
    }

    /** Taps the top page's date row, the one showing a Thai date such as "จ. 4 มี.ค. 2573". */
    fun Ui.tapDateRow() {
        views(TextView::class.java).last { Regex("^\\S+\\. \\d{1,2} \\S+ 25\\d\\d").containsMatchIn(it.text) }.performClick()
        settle()
    }

    /** Answers the open date picker as the platform does when the user sets a day and taps OK. */
    fun Ui.pickDate(year: Int, month: Int, day: Int) {
        val picker = dialog() as DatePickerDialog
        picker.updateDate(year, month - 1, day)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    fun Ui.pickTime(hour: Int, minute: Int) {
        val picker = dialog() as TimePickerDialog
        picker.updateTime(hour, minute)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle()
    }

    /** Waits for an alert, returns its texts and closes it with "ตกลง". */
    fun Ui.alert(): List<String> {
        waitFor { dialog() != null }
        return texts().also { tap("ตกลง") }
    }

    /** Serves [bytes] under a content URI as a document provider would, with its display name. */
    fun Ui.pickDocument(name: String, bytes: ByteArray) {
        val uri = Uri.parse("content://docs.test/document/" + name.hashCode())
        shadowOf(activity.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(bytes) }
        shadowOf(activity.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getString(column: Int) = name
            override fun close() {}
        })
        tap(if (shows("แนบแล้ว")) "เปลี่ยนไฟล์แนบ" else "แนบใบรับรองแพทย์ / เอกสาร")
        tap("เลือกไฟล์ในเครื่อง (รูป / PDF)")
        answer(Intent().setData(uri))
        waitFor { !shows("กำลังเตรียมไฟล์แนบ") }
    }

    /** The attachment the leave form holds, read through its remove button's listener. */
    fun Ui.attachment(): AttachmentData? =
        ((shadowOf(view("เอาไฟล์แนบออก")).onClickListener as ViewClickAction).owner as Ref.ObjectRef<*>).element as AttachmentData?

    /** Each text is on screen, word for word. */
    fun Ui.sees(vararg text: String) = text.forEach { assertTrue("\"$it\" not on screen: ${texts()}", it in texts()) }

    fun Ui.rows(table: String): List<JSONObject> = server.db.getJSONArray(table).let { a -> (0 until a.length()).map { a.getJSONObject(it) } }

    fun Ui.addRow(table: String, row: String) {
        server.db.getJSONArray(table).put(JSONObject(row))
    }
}
