/*
 * Estimates server time by adding elapsed-realtime progress to a saved server timestamp.
 * saveAnchor stores that anchor. currentTime reads it back, and falls back to the device wall
 * clock with a reason string when there is no anchor, after a reboot, or after a clock change.
 */
package app.punch;

import android.content.SharedPreferences;
import android.os.SystemClock;

public final class ClockAnchor {
  public final SharedPreferences prefs;

  public ClockAnchor(SharedPreferences prefs) {
    this.prefs = prefs;
  }

  public final void saveAnchor(long serverNowMs) {
    // Non-positive times are ignored, so any earlier anchor stays in place.
    if (serverNowMs <= 0) {
      return;
    }
    this.prefs.edit().putLong("clock_anchor_server_ms", serverNowMs).putLong("clock_anchor_elapsed_ms", SystemClock.elapsedRealtime()).putLong("clock_anchor_boot_ms", System.currentTimeMillis() - SystemClock.elapsedRealtime()).apply();
  }

  public final Reading currentTime() {
    long anchorServerMs = this.prefs.getLong("clock_anchor_server_ms", 0L);
    long anchorElapsedMs = this.prefs.getLong("clock_anchor_elapsed_ms", -1L);
    // Long.MIN_VALUE means no boot value was stored, which skips the clock-change check below.
    long anchorBootMs = this.prefs.getLong("clock_anchor_boot_ms", Long.MIN_VALUE);
    long nowElapsed = SystemClock.elapsedRealtime();
    if (anchorServerMs > 0 && anchorElapsedMs >= 0) {
      // Elapsed realtime restarts at boot, so going backwards means a reboot.
      if (nowElapsed < anchorElapsedMs) {
        return new Reading(System.currentTimeMillis(), true, "rebooted", -1L);
      }
      if (anchorBootMs != Long.MIN_VALUE) {
        // Wall-clock time of boot moved: the system clock was changed.
        long nowBoot = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        // Allows 60 s of jitter; setting the clock 5 minutes ahead moves nowBoot by 300000 ms and
        // forces the fallback.
        if (Math.abs(nowBoot - anchorBootMs) > 60000L) {
          return new Reading(System.currentTimeMillis(), true, "clock_or_boot_changed", -1L);
        }
      }
      // Example: anchor 1000000 at elapsed 5000 and now 8000, so ago is 3000 and the result is
      // 1003000.
      long ago = nowElapsed - anchorElapsedMs;
      return new Reading(anchorServerMs + ago, false, null, ago);
    }
    return new Reading(System.currentTimeMillis(), true, "no_anchor", -1L);
  }
}
