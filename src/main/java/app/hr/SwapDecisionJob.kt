package app.hr

import org.json.JSONObject

/**
 * POST /api/hr/swap-requests/{id}/{action} (accept, decline or cancel). On success the requests
 * tab reloads before the dialog; [failTitle] is also the fallback of the server error text.
 */
suspend fun swapDecisionJob(repo: ScheduleRepository, id: Long, action: String, reason: String?, doneTitle: String, doneMessage: String, failTitle: String) {
    val body = JSONObject()
    if (reason != null) body.put("reason", reason)
    repo.host.showLoading("กำลังส่ง…")
    val res = repo.hrApi.postResponse("/api/hr/swap-requests/$id/$action", body)
    repo.host.popPage()
    if (res.isSuccess) {
        repo.callback()
        ScheduleRepository.showDialog(repo, doneTitle, doneMessage)
    } else {
        ScheduleRepository.showDialog(repo, failTitle, repo.hrApi.errorMessage(res, failTitle))
    }
}
