package app.punch

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

/** Switches the device's user: unbinds the bound employee on the server, then runs [after]; a refusal is shown. */
suspend fun switchUser(binding: EmployeeBindingRepository, activity: AppCompatActivity, after: () -> Any?) {
    val outcome = binding.unbindEmployee()
    if (outcome.ok) {
        after()
        return
    }
    AlertDialog.Builder(activity)
        .setTitle("เปลี่ยนผู้ใช้ไม่สำเร็จ")
        .setMessage(outcome.message)
        .setPositiveButton("ตกลง", null)
        .show()
}
