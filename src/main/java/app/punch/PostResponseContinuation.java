/*
 * Keeps the coroutine progress of TimeclockApi.postResponse in label and the value it resumes with
 * in result.
 */
package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PostResponseContinuation extends ContinuationImpl {
    public TimeclockApi savedOwner;
    public Object result;
    public final TimeclockApi owner;
    public int label;

    public PostResponseContinuation(TimeclockApi timeclockApi, Continuation continuation) {
        super(continuation);
        this.owner = timeclockApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // The sign bit marks a resumption, and postResponse is re-entered with null for both
        // arguments and only this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.postResponse(null, null, this);
    }
}
