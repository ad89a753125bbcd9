package app.hr

/** Gets bytes from [PunchController.verifySelfie] and, if any came back, hands them to [PunchController.submitPunch] (empty bytes go as null); the busy flag is cleared in every case. */
internal class KioskPunchJob(
    private val controller: PunchController,
    private val kioskToken: String,
) {
    suspend fun run() {
        try {
            // If no bytes come back, nothing is submitted. The finally block still clears busy,
            // including when an exception is thrown.
            val bytes = controller.verifySelfie() ?: return
            controller.submitPunch(Place(null), bytes.takeIf { it.isNotEmpty() }, null, null, kioskToken)
        } finally {
            controller.busy = false
        }
    }
}
