/*
 * Coroutine body that sends one POST to the device-claim endpoint under baseUrl, through the
 * activity's API client, with the given token. invoke builds a fresh copy through create, bound to
 * the caller's continuation, and runs it at once. The value returned by request becomes the
 * coroutine's result.
 */
package app.main;

import com.zunhr.MainActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ClaimDeviceRequest extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final String baseUrl;
    public final String token;

    public ClaimDeviceRequest(MainActivity mainActivity, String baseUrl, String token, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.baseUrl = baseUrl;
        this.token = token;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ClaimDeviceRequest) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object receiver, Continuation completion) {
        return new ClaimDeviceRequest(this.activity, this.baseUrl, this.token, completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows at once if the coroutine was resumed with a failure, so no request is sent in
        // that case.
        ResultKt.throwOnFailure(result);
        // The path is joined as is, so a baseUrl ending in '/' would give a double slash. The
        // request body is null.
        return this.activity.getApi().request(this.baseUrl + "/api/devices/claim", "POST", this.token, null);
    }
}
