/*
 * Coroutine step that sends the staff login as a POST and returns whatever the activity's API
 * gives back. invoke builds a fresh copy bound to the given continuation through create and runs
 * it at once.
 */
package app.main;

import com.zunhr.MainActivity;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;

// Coroutine body that posts the staff login request to the server.
public final class LoginRequest extends SuspendLambda implements Function2<Object, Object, Object> {

    public final MainActivity activity;
    public final String serverUrl;
    public final String requestBody;

    public LoginRequest(MainActivity activity, String serverUrl, String requestBody, Continuation completion) {
        super(2, completion);
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.requestBody = requestBody;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        return ((LoginRequest) create((CoroutineScope) scope, (Continuation) completion))
                .invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object receiver, Continuation $completion) {
        return new LoginRequest(activity, serverUrl, requestBody, $completion);
    }

    @Override
    public Object invokeSuspend(Object result) {
        // Rethrows if the coroutine was resumed with a failure, before any request is sent.
        ResultKt.throwOnFailure(result);
        // The path is appended directly, so a serverUrl of X yields X/api/hr/staff/login; the body
        // is passed as given and the third argument is null.
        return activity.getApi().request(
                serverUrl + "/api/hr/staff/login", "POST", null, requestBody);
    }
}
