package com.zunhr

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import hrserver.HrServer
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import kotlinx.coroutines.job

/** Drives the real app under Robolectric as a user would, against the stand-in HR server. */
class Ui(val server: HrServer = HrServer.start(0)) {
    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    val activity: MainActivity = controller.get()

    fun root(): View = dialog()?.window?.decorView ?: activity.window.decorView

    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Every visible view of [type] under the front window, in drawing order. */
    fun <T : View> views(type: Class<T>, from: View = root()): List<T> {
        if (!from.isShown) return emptyList()
        val own = if (type.isInstance(from)) listOf(type.cast(from)) else emptyList()
        return if (from is ViewGroup) own + (0 until from.childCount).flatMap { views(type, from.getChildAt(it)) } else own
    }

    fun texts(): List<String> = views(TextView::class.java).map { it.text.toString() }.filter { it.isNotEmpty() }

    fun shows(text: String) = texts().any { it.contains(text) }

    fun field(hint: String): EditText = views(EditText::class.java).first { it.hint?.toString() == hint }

    fun type(hint: String, value: String) = field(hint).setText(value)

    /** Taps the view whose text is [label]; in a dialog, its button or list item. */
    fun tap(label: String) {
        val d = dialog() as? AlertDialog
        if (d != null) {
            d.listView?.let { list ->
                val at = (0 until list.count).firstOrNull { list.getItemAtPosition(it).toString() == label }
                if (at != null) { list.performItemClick(list.getChildAt(at), at, at.toLong()); settle(); return }
            }
        }
        val view = views(TextView::class.java).firstOrNull { it.text.toString() == label }
            ?: error("no \"$label\" on screen: ${texts()}")
        // A label inside a clickable row or tab is tapped through that row.
        var target: View = view
        while (!target.isClickable && target.parent is View) target = target.parent as View
        target.performClick()
        settle()
    }

    /** Runs the main looper until [done] holds, letting the app's network calls on other threads finish. */
    fun waitFor(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < until) { "timed out; screen: ${texts()}" }
            Thread.sleep(20)
        }
    }

    fun settle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers the activity started for a result (a scanner, a picker) as that app would. */
    fun answer(data: Intent, result: Int = Activity.RESULT_OK) {
        val started = shadowOf(activity).nextStartedActivityForResult ?: error("nothing was started for a result")
        shadowOf(activity).receiveResult(started.intent, result, data)
        settle()
    }

    fun scanned(text: String) = answer(Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE"))

    /** Logs in as [code] through the LAN / self-host field, as a new user would, and waits for the main screen. */
    fun login(code: String = "E001", pin: String = "123456") {
        tap("ขั้นสูง (ร้าน LAN / Self-host)")
        type("http://192.168.1.10:8000", server.url())
        type("รหัสพนักงาน", code)
        type("PIN ลงเวลา 6 หลัก", pin)
        tap("เข้าใช้งาน")
        waitFor { activity.mainScreen != null && activity.attendanceScreen.nameLabel.text.isNotEmpty() }
    }

    fun png(file: File) {
        val view = root()
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Ends the app with the test: its screen goes, and what it still had running finishes before the server stops. */
    fun close() {
        controller.pause().stop().destroy()
        val work = activity.lifecycleScope.coroutineContext.job
        waitFor { work.children.none() }
        server.stop()
    }
}
