/*
 * Keeps a capped history of rejected punches as a single JSON array string in preferences under
 * punch_rejections. readRejections parses that string and resets it when the text is corrupt.
 * saveRejections reads the array, appends the new entries and writes back only the newest 100.
 */
package app.punch;

import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

public final class PunchRejectionLog {
    public final IdentityPrefs config;

    public PunchRejectionLog(IdentityPrefs config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    public final JSONArray readRejections() {
        Object parsed;
        IdentityPrefs identityPrefs = this.config;
        try {
            // A missing key falls back to "[]", which parses to an empty array.
            parsed = new JSONArray(identityPrefs.prefs.getString("punch_rejections", "[]"));
        } catch (Throwable error) {
            // Any throwable raised while parsing is kept as a Result failure instead of escaping
            // the method.
            parsed = ResultKt.createFailure(error);
        }
        // A stored list that cannot be parsed is logged, removed and replaced by an empty one.
        if ((parsed instanceof Result.Failure ? ((Result.Failure) parsed).exception : null) != null) {
            identityPrefs.recordRecoverableError("rejection_log", "corrupt json dropped");
            identityPrefs.prefs.edit().remove("punch_rejections").apply();
            parsed = new JSONArray();
        }
        return (JSONArray) parsed;
    }

    public final void saveRejections(List<PunchRejection> list) throws JSONException {
        // An empty list returns without reading or writing anything.
        if (!list.isEmpty()) {
            JSONArray rejections = readRejections();
            Iterator<PunchRejection> it = list.iterator();
            while (it.hasNext()) {
                PunchRejection punchRejection = it.next();
                rejections.put(new JSONObject().put("uuid", punchRejection.uuid).put("who", punchRejection.who).put("direction", punchRejection.direction).put("punched_at", punchRejection.punchedAt).put("reason", punchRejection.reason).put("recorded_at", punchRejection.recordedAt).put("message", punchRejection.message));
            }
            // Only the last 100 entries are kept.
            JSONArray trimmed = new JSONArray();
            // max is the start index of the newest 100: with 130 entries it is 30, so indices 30
            // to 129 are copied; with 40 entries it is 0, and all 40 are kept.
            int max = Math.max(0, rejections.length() - 100);
            int length = rejections.length();
            if (max < length) {
                while (true) {
                    // Elements that are not JSON objects are skipped, so the saved array can hold
                    // fewer than 100.
                    JSONObject entry = rejections.optJSONObject(max);
                    if (entry != null) {
                        trimmed.put(entry);
                    }
                    if (max + 1 < length) {
                        max++;
                    } else {
                        break;
                    }
                }
            }
            // The trimmed array replaces the whole stored value.
            this.config.prefs.edit().putString("punch_rejections", trimmed.toString()).apply();
        }
    }
}
