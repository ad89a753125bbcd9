package app.punch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A server answer as TimeclockApi parses it: the HTTP status (0 when no answer came), the body as
 * a JSON object or a JSON array (at most one of them), and the object's "error" code. Callers use
 * several names for the same parts: body/data/json, code/status, errorCode/error.
 */
public final class ApiResponse2 {
    private final int status;
    private final JSONObject json;
    private final JSONArray array;
    private final String error;

    public ApiResponse2(int status, JSONObject json, JSONArray array, String error) {
        this.status = status;
        this.json = json;
        this.array = array;
        this.error = error;
    }

    /** 200 to 299 inclusive. */
    public boolean isSuccess() {
        return status >= 200 && status < 300;
    }

    public int getStatus() {
        return status;
    }

    public int getCode() {
        return status;
    }

    public JSONObject getJson() {
        return json;
    }

    public JSONObject getBody() {
        return json;
    }

    public JSONObject getData() {
        return json;
    }

    public JSONArray getArray() {
        return array;
    }

    public String getError() {
        return error;
    }

    public String getErrorCode() {
        return error;
    }
}
