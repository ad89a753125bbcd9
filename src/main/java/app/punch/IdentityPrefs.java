/*
 * Keeps the device's identity, session state and server-sent settings in a private preferences
 * file. Getters turn missing or blank strings into null, or into a default for host, central URL
 * and device name. applyConfig copies policy limits, feature flags and store location from a
 * server JSON config, clamping numbers to fixed ranges. clearBoundEmployee and clearSession remove
 * groups of keys; clearSession also removes keys with the same names ClockAnchor writes.
 */
package app.punch;

import android.content.SharedPreferences;
import android.os.Build;

import com.zunhr.MainActivity;

import java.util.Date;

import org.json.JSONObject;

import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;

public final class IdentityPrefs {
  // Raw bit pattern stored for a coordinate the server did not send.
  public static final long NAN_BITS = Double.doubleToRawLongBits(Double.NaN);

  public final SharedPreferences prefs;

  public IdentityPrefs(MainActivity context) {
    this.prefs = context.getSharedPreferences("zunhr_identity", android.content.Context.MODE_PRIVATE);
  }

  /**
   * Configured means a non-blank API token and a non-blank host; the central URL is not checked,
   * because it always has a fallback.
   */
  public final boolean isConfigured() {
    String tokenCandidate = getApiToken();
    String token;
    if ((tokenCandidate == null) || StringsKt.isBlank(tokenCandidate)) {
      token = null;
    } else {
      token = tokenCandidate;
    }
    return (token != null) && (!StringsKt.isBlank(getHost()));
  }

  public final String getCentralUrl() {
    String stored = this.prefs.getString("central_url", null);
    String raw = stored;
    if (raw == null || StringsKt.isBlank(raw)) {
      raw = null;
    }
    String result = raw;
    // A blank or missing stored URL falls back to the built-in default.
    return result == null ? "https://central.example" : result;
  }

  public final String getHost() {
    String stored = this.prefs.getString("host", null);
    String raw = stored;
    if (raw == null || StringsKt.isBlank(raw)) {
      raw = null;
    }
    String result = raw;
    return result == null ? "" : result;
  }

  public final void setHost(String host) {
    // Trims whitespace and then every trailing slash, so "  abc// " is stored as "abc".
    this.prefs.edit().putString("host", StringsKt.trimEnd(StringsKt.trim(host).toString(), '/')).apply();
  }

  /**
   * This getter and the others like it return null for blank values, so callers only need a null
   * check.
   */
  public final String getApiToken() {
    String value = this.prefs.getString("api_token", null);
    if (value == null) {
      return null;
    }
    String token = value;
    return StringsKt.isBlank(token) ? null : token;
  }

  public final String getDeviceUuid() {
    String value = this.prefs.getString("device_uuid", null);
    if (value == null) {
      return null;
    }
    String uuid = value;
    return StringsKt.isBlank(uuid) ? null : uuid;
  }

  public final String getStoreName() {
    String value = this.prefs.getString("store_name", null);
    if (value == null) {
      return null;
    }
    String name = value;
    return StringsKt.isBlank(name) ? null : name;
  }

  public final String getDeviceName() {
    String stored = this.prefs.getString("device_name", null);
    String raw = stored;
    if (raw == null || StringsKt.isBlank(raw)) {
      raw = null;
    }
    String result = raw;
    // Without a stored name, the device model string from Build is used.
    return result == null ? Build.MODEL : result;
  }

  public final void applyConfig(JSONObject config) {
    JSONObject policy = config.optJSONObject("policy");
    if (policy != null) {
      // A missing key keeps the value already stored, or 60 on first run; the result is clamped to
      // 0–3600, so 5000 becomes 3600.
      int minGapSeconds = policy.optInt("min_punch_gap_seconds", this.prefs.getInt("policy_min_punch_gap_seconds", 60));
      this.prefs.edit().putInt("policy_min_punch_gap_seconds", RangesKt.coerceIn(minGapSeconds, 0, 3600)).apply();
      // Same pattern, clamped to 1–720 hours with 72 as the first default; a sent 0 is stored as
      // 1.
      int maxOfflineHours = policy.optInt("max_offline_age_hours", this.prefs.getInt("policy_max_offline_age_hours", 72));
      this.prefs.edit().putInt("policy_max_offline_age_hours", RangesKt.coerceIn(maxOfflineHours, 1, 720)).apply();
      // Unlike the two numbers, each flag missing from the policy is written as false, overwriting
      // any earlier true.
      boolean qrPunchEnabled = policy.optBoolean("qr_punch_enabled", false);
      this.prefs.edit().putBoolean("policy_qr_punch_enabled", qrPunchEnabled).apply();
      boolean mobilePunchEnabled = policy.optBoolean("mobile_punch_enabled", false);
      this.prefs.edit().putBoolean("policy_mobile_punch_enabled", mobilePunchEnabled).apply();
      boolean geofenceRequired = policy.optBoolean("geofence_required", false);
      this.prefs.edit().putBoolean("policy_geofence_required", geofenceRequired).apply();
      boolean geofenceBlockOnFail = policy.optBoolean("geofence_block_on_fail", false);
      this.prefs.edit().putBoolean("policy_geofence_block_on_fail", geofenceBlockOnFail).apply();
      boolean selfieRequired = policy.optBoolean("selfie_required", false);
      this.prefs.edit().putBoolean("policy_selfie_required", selfieRequired).apply();
    }
    JSONObject store = config.optJSONObject("store");
    // A config without a store object may send the same fields under shop.
    if (store == null) {
      store = config.optJSONObject("shop");
    }
    JSONObject shop = store;
    if (shop != null) {
      // Coordinates are stored as raw double bits; NaN marks an absent value.
      double longitude = Double.NaN;
      // An explicit JSON null and a missing or non-numeric value all become NaN.
      double latitude = shop.isNull("latitude") ? Double.NaN : shop.optDouble("latitude", Double.NaN);
      this.prefs.edit().putLong("store_latitude_bits", Double.doubleToRawLongBits(latitude)).apply();
      if (!shop.isNull("longitude")) {
        longitude = shop.optDouble("longitude", Double.NaN);
      }
      this.prefs.edit().putLong("store_longitude_bits", Double.doubleToRawLongBits(longitude)).apply();
      // A missing geofence_enabled is written as false.
      boolean geofenceEnabled = shop.optBoolean("geofence_enabled", false);
      this.prefs.edit().putBoolean("store_geofence_enabled", geofenceEnabled).apply();
      // Only a positiveOrNull radius is written, clamped to 10–20000 m, so 5 becomes 10. Zero, negative
      // or missing values leave the previous radius in place.
      int radiusMeters = shop.optInt("geofence_radius_m", 0);
      Number positiveOrNull = radiusMeters > 0 ? Integer.valueOf(radiusMeters) : null;
      if (positiveOrNull != null) {
        int positiveRadius = positiveOrNull.intValue();
        this.prefs.edit().putInt("store_geofence_radius_m", RangesKt.coerceIn(positiveRadius, 10, 20000)).apply();
      }
    }
  }

  public final boolean hasBoundEmployee() {
    // Only a positiveOrNull id counts as bound, since 0 is the default for a missing key.
    return this.prefs.getLong("bound_employee_id", 0L) > 0;
  }

  public final String getBoundEmployeeName() {
    String value = this.prefs.getString("bound_employee_name", null);
    if (value == null) {
      return null;
    }
    String name = value;
    return StringsKt.isBlank(name) ? null : name;
  }

  public final String getBoundEmployeePhoto() {
    String value = this.prefs.getString("bound_employee_photo", null);
    if (value == null) {
      return null;
    }
    String photo = value;
    return StringsKt.isBlank(photo) ? null : photo;
  }

  public final void recordRecoverableError(String source, String detail) {
    SharedPreferences.Editor editor = this.prefs.edit();
    Date date = new Date();
    // The detail is cut to its first 180 characters; each call overwrites the single stored entry,
    // so only the latest error is kept.
    String shortDetail = StringsKt.take(detail, 180);
    // The date, source and detail are joined by middle dots, with the date in Date.toString form.
    editor.putString("last_recoverable_error", date + " \u00b7 " + source + " \u00b7 " + shortDetail).apply();
  }

  public final void setBootstrapAtElapsed(long elapsedMs) {
    this.prefs.edit().putLong("bootstrap_at_elapsed", elapsedMs).apply();
  }

  /**
   * Removes the five bound-employee keys, after which hasBoundEmployee returns false.
   */
  public final void clearBoundEmployee() {
    this.prefs.edit().remove("bound_employee_id").remove("bound_employee_name").remove("bound_employee_code").remove("bound_employee_role").remove("bound_employee_photo").apply();
  }

  public final void clearSession() {
    // Ends the session by removing the token, device and store identity, punch queue, history and
    // rejections, clock anchor, bound employee and store coordinates. The host, central URL,
    // device name, policy values and the store geofence flag and radius remain.
    this.prefs.edit().remove("api_token").remove("device_uuid").remove("store_id").remove("store_name").remove("punch_queue").remove("clock_anchor_server_ms").remove("clock_anchor_elapsed_ms").remove("clock_anchor_boot_ms").remove("punch_rejections").remove("punch_rejections_seen_at").remove("punch_history").remove("bound_employee_id").remove("bound_employee_name").remove("bound_employee_code").remove("bound_employee_role").remove("bound_employee_photo").remove("store_latitude_bits").remove("store_longitude_bits").apply();
  }
}
