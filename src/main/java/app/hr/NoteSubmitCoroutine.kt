/*
 * Posts the trimmed note as JSON to the given path behind a loading page and pops that page
 * whatever the outcome; on success it fires onRequestsChanged before alerting, otherwise it alerts
 * with the API's error text.
 */
package app.hr

import android.widget.EditText
import org.json.JSONObject

internal suspend fun LeaveScreen.noteSubmitCoroutine(path: String, noteInput: EditText) {
        host.showLoading("กำลังยกเลิก…")
        val body = JSONObject().put("note", noteInput.text.toString().trim())
        val response = api.postResponse(path, body)
        host.popPage()
        if (response.isSuccess) {
            onRequestsChanged.invoke()
            showAlert("ยกเลิกแล้ว", "คำขอนี้ถูกยกเลิกเรียบร้อย")
        } else {
            showAlert("ยกเลิกไม่สำเร็จ", api.errorMessage(response, "ยกเลิกคำขอไม่สำเร็จ"))
        }
    }
