package app.main;

import com.zunhr.MainActivity;

import coroutine.CoroutineUtils;
import continuation.Continuation;
import runtime.ContinuationImpl2;
import functions.Function2;
import scope.CoroutineScope;
import results.Unit;

// Coroutine body that posts the staff login request to the server.
public final class LoginCoroutine extends ContinuationImpl2 implements Function2 {

    public final MainActivity activity;
    public final String serverUrl;
    public final String requestBody;

    public LoginCoroutine(MainActivity activity, String serverUrl, String requestBody, Continuation completion) {
        super(completion);
        this.activity = activity;
        this.serverUrl = serverUrl;
        this.requestBody = requestBody;
    }

    @Override
    public Object invoke(Object scope, Object completion) {
        // Each call builds a fresh copy bound to the given completion, then runs the body with
        // Unit as its input.
        return ((LoginCoroutine) create((CoroutineScope) scope, (Continuation) completion))
                .login(Unit.INSTANCE);
    }

    @Override
    public Continuation create(Object receiver, Continuation $completion) {
        return new LoginCoroutine(activity, serverUrl, requestBody, $completion);
    }

    @Override
    public Object login(Object result) {
        // A failed resume result is rethrown here, before any request is sent.
        CoroutineUtils.throwOnFailure(result);
        int i = MainActivity.DEFAULT_MODE;
        // serverUrl is joined as is, so a trailing slash gives a doubled slash before "api".
        return activity.getApi().request(
                serverUrl + "/api/hr/staff/login", "POST", null, requestBody);
    }
}
