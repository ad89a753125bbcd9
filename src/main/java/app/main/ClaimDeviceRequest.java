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
    public final Object invoke(Object obj, Object obj2) {
        // Each run goes through a fresh copy bound to the given continuation, keeping baseUrl and
        // token.
        return ((ClaimDeviceRequest) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ClaimDeviceRequest(this.activity, this.baseUrl, this.token, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        return this.activity.getApi().request(this.baseUrl + "/api/devices/claim", "POST", this.token, null);
    }
}
