/*
 * Sends one API request as a coroutine body and retries when it gets no response. A GET whose
 * attempt returns code 0 after a socket timeout is sent once more to the same URL. Any other
 * code-0 result is resent to the configured host when that host differs from the base URL. The
 * client's lastError decides which rule applies, and the last response is returned whatever its
 * code.
 */
package app.punch;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.CoroutineScope;

public final class RetryingRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ApiClient client;
    public final String path;
    public final String method;
    public final String body;

    public RetryingRequest(ApiClient apiClient, String path, String method, String body, Continuation continuation) {
        // Arity 2 matches the scope and continuation that invoke receives.
        super(2, continuation);
        this.client = apiClient;
        this.path = path;
        this.method = method;
        this.body = body;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Each invocation runs on a fresh copy built by create for the given continuation.
        return ((RetryingRequest) create((CoroutineScope) p1, (Continuation) p2))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object p1, Continuation continuation) {
        return new RetryingRequest(this.client, this.path, this.method, this.body, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        String bearerToken = this.client.prefs.getApiToken();
        String safeHost = StringsKt.trimEnd(this.client.prefs.getHost(), '/');
        String base = this.client.baseUrl();
        String primary = base + this.path;

        // Code 0 marks an attempt with no HTTP status, and both retry rules test for it.
        ApiResponse apiResponse = this.client.send(primary, this.method, bearerToken, this.body);

        // A GET that timed out is retried once against the same URL
        if (apiResponse.code == 0 && Intrinsics.areEqual(this.method, "GET")) {
            String lastError = this.client.lastError;
            if (lastError != null && StringsKt.startsWith(lastError, "SocketTimeout", false)) {
                apiResponse = this.client.send(base + this.path, this.method,
                        bearerToken, this.body);
            }
        }

        // Other failures fall back to the configured host when it differs from the base URL
        if (apiResponse.code == 0 && !Intrinsics.areEqual(base, safeHost)) {
            // For example, a POST that timed out is not resent, because lastError still starts
            // with SocketTimeout. A GET whose timeout retry then failed some other way does fall
            // back to the host.
            String lastError = this.client.lastError;
            if (lastError == null || !StringsKt.startsWith(lastError, "SocketTimeout", false)) {
                apiResponse = this.client.send(safeHost + this.path, this.method,
                        bearerToken, this.body);
            }
        }
        // A first code other than 0, 4xx and 5xx included, skips both retries.
        return apiResponse;
    }
}
