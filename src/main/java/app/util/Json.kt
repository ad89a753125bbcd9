package app.util

import org.json.JSONObject

/** The string at [key], or null when the key is absent or holds JSON null. */
fun JSONObject.optStringOrNull(key: String): String? = JsonUtil.optStringOrNull(this, key)
