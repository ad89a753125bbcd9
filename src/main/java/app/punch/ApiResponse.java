/*
 * Pairs an HTTP status code with its response body text, with value equality over both fields.
 */
package app.punch;

import kotlin.jvm.internal.Intrinsics;

public final class ApiResponse {
    public final String body;
    public final int code;

    public ApiResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public final boolean isSuccessful() {
        // Success means a code from 200 to 299 inclusive, so 204 passes while 199, 300 and 0 do
        // not.
        return 200 <= this.code ? this.code < 300 : false;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof ApiResponse) == false) {
            return false;
        }
        ApiResponse apiResponse = (ApiResponse) other;
        return this.code == apiResponse.code &&
                Intrinsics.areEqual(this.body, apiResponse.body);
    }

    public int hashCode() {
        // body must be non-null here, since hashCode is called on it directly.
        return (Integer.hashCode(this.code) * 31) + this.body.hashCode();
    }

    public String toString() {
        return "Response(code=" + this.code + ", body=" + this.body + ')';
    }
}
