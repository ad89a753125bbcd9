package app.hr

import kotlinx.coroutines.delay

/** Calls [onTick] with an increasing count once a second, until cancelled. */
internal suspend fun periodicTicker(onTick: (Int) -> Unit) {
    var count = 0
    // The first tick fires after one second, so counts start at 1.
    delay(1000)
    while (true) {
        count++
        onTick(count)
        delay(1000)
    }
}
