/*
 * Runs a PIN bind through the screen's binding repository, then resets the controls; it closes the
 * screen on success and shows the error message otherwise.
 */
package app.punch

import android.view.View
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

suspend fun bindPin(
    screen: PunchScreen,
    pin: String,
    submitButton: TextView,
    progressBar: ProgressBar,
    pinInput: EditText,
    messageView: TextView
) {
    val outcome = screen.binding.bindEmployeeByPin(pin)
    // These resets run whether the bind succeeded or failed, and they clear the typed PIN.
    submitButton.isEnabled = true
    progressBar.visibility = View.GONE
    pinInput.setText("")
    if (outcome.ok) {
        screen.onDismiss.invoke()
    } else {
        messageView.text = outcome.message ?: "ผูกไม่สำเร็จ"
        messageView.setTextColor(Palette.DANGER)
    }
}
