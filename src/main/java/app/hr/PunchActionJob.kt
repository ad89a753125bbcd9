package app.hr

/**
 * The mobile punch, step by step: refresh the store settings, check the geofence, take the selfie
 * when the store asks for one, then submit. A step that returns null stops the punch. The caller
 * sets [PunchController.busy] before launching this; it is cleared here in every case.
 */
suspend fun punchActionJob(punch: PunchController, action: String?, direction: String?) {
    try {
        punch.bootstrap()
        val place = punch.runLocationCheck() ?: return
        val selfie = punch.verifySelfie() ?: return
        // An empty array means no selfie was needed; it goes as null so the punch is not sent as a selfie punch.
        punch.submitPunch(place, selfie.takeIf { it.isNotEmpty() }, action, direction, null)
    } finally {
        punch.busy = false
    }
}
