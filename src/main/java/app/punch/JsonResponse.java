package app.punch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server answer as TimeclockApi parses it: the HTTP status (0 when no answer came), the body as
 * a JSON object or a JSON array (at most one of them), and the object's "error" code.
 */
public final class JsonResponse {
    private final int code;
    private final JSONObject body;
    private final JSONArray array;
    private final String errorCode;

    public JsonResponse(int code, JSONObject body, JSONArray array, String errorCode) {
        this.code = code;
        this.body = body;
        this.array = array;
        this.errorCode = errorCode;
    }

    /** 200 to 299 inclusive. */
    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public int getCode() {
        return code;
    }

    public JSONObject getBody() {
        return body;
    }

    public JSONArray getArray() {
        return array;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
