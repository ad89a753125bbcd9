package app.hr

import org.json.JSONObject

/** Posts [body] to [path]; on success closes the sheet, runs the screen's callback and shows [successText], otherwise shows the server's error under [errorText]. */
internal class SubmitRequestJob(
    private val screen: LeaveScreen,
    private val path: String,
    private val body: JSONObject,
    private val successText: String,
    private val errorText: String,
) {
    suspend fun run() {
        screen.host.showLoading("กำลังส่งคำขอ…")
        val response = screen.api.postResponse(path, body)
        // This first pop removes the loading page. On success a second pop closes the page beneath
        // it before the callback and alert run.
        screen.host.popPage()
        if (response.isSuccess()) { screen.host.popPage(); screen.onRequestsChanged(); screen.showAlert("ส่งคำขอแล้ว", successText) }
        else screen.showAlert(errorText, screen.api.errorMessage(response, errorText))
    }
}
