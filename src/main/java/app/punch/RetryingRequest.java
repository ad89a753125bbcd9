package app.punch;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

/**
 * Sends one request, with up to two more attempts: a timeout retry for GET and a fallback to the
 * configured host.
 */
public final class RetryingRequest extends d3.g_2 implements Function2 {
    public final ApiClient client;
    public final String path;
    public final String method;
    public final String body;

    public RetryingRequest(ApiClient apiClient, String path, String method, String body, Continuation continuation) {
        super(continuation);
        this.client = apiClient;
        this.path = path;
        this.method = method;
        this.body = body;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each invocation runs on a fresh copy built by j for the given continuation.
        return ((RetryingRequest) j((r3.v_2) p1, (Continuation) p2))
                .o(Unit.INSTANCE);
    }

    @Override
    public final Continuation j(Object p1, Continuation continuation) {
        return new RetryingRequest(this.client, this.path, this.method, this.body, continuation);
    }

    @Override
    public final Object o(Object result) {
        a0.f_2.u(result);
        String bearerToken = this.client.prefs.getApiToken();
        String safeHost = q3.e_2.j0(this.client.prefs.getHost(), '/');
        String base = this.client.baseUrl();
        String primary = androidx.lifecycle.x_2.c(base, this.path);

        // The first attempt always goes to baseUrl plus path.
        ApiResponse apiResponse = this.client.send(primary, this.method, bearerToken, this.body);

        // A GET that timed out is retried once against the same URL
        if (apiResponse.code == 0 && Intrinsics.areEqual(this.method, "GET")) {
            // Whether the failure counts as a timeout is judged only from client.lastError against
            // "SocketTimeout".
            String lastError = this.client.lastError;
            if (lastError != null && q3.e_2.c0(lastError, "SocketTimeout", false)) {
                apiResponse = this.client.send(androidx.lifecycle.x_2.c(base, this.path), this.method,
                        bearerToken, this.body);
            }
        }

        // Other failures fall back to the configured host when it differs from the base URL
        if (apiResponse.code == 0 && !Intrinsics.areEqual(base, safeHost)) {
            String lastError = this.client.lastError;
            // A failure matching "SocketTimeout" never falls back. A timed-out non-GET, or a GET
            // that timed out twice, returns code 0.
            if (lastError == null || !q3.e_2.c0(lastError, "SocketTimeout", false)) {
                apiResponse = this.client.send(androidx.lifecycle.x_2.c(safeHost, this.path), this.method,
                        bearerToken, this.body);
            }
        }
        // The result may still carry code 0, so callers must check it.
        return apiResponse;
    }
}
