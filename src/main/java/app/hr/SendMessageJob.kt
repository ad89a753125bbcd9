package app.hr

import org.json.JSONObject

/** Posts [data] to the path [message]; on success closes the sheet, runs the holder's callback and shows [successText], otherwise shows the server's error under [errorText]. */
internal class SendMessageJob(
    private val holder: LeaveScreen,
    private val message: String,
    private val data: JSONObject,
    private val successText: String,
    private val errorText: String,
) {
    suspend fun run() {
        holder.host.showLoading("กำลังส่งคำขอ…")
        val r = holder.hrRepo.postResponse(message, data)
        // This first pop removes the loading page. On success a second pop closes the page beneath
        // it before the callback and alert run.
        holder.host.popPage()
        if (r.isSuccess()) { holder.host.popPage(); holder.callbacks(); holder.showAlert("ส่งคำขอแล้ว", successText) }
        else holder.showAlert(errorText, holder.hrRepo.errorMessage(r, errorText))
    }
}
