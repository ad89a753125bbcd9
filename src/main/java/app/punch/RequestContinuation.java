package app.punch;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Suspension state for TimeclockApi.postResponse. The label and fields carry its progress between
 * resumptions.
 */
public final class RequestContinuation extends ContinuationImpl {
    public TimeclockApi delegate;
    public Object input;
    public final TimeclockApi owner;
    public int label;

    public RequestContinuation(TimeclockApi timeclockApi, Continuation continuation) {
        super(continuation);
        this.owner = timeclockApi;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.input = obj;
        // Setting the sign bit flags this as a resumption. postResponse is re-entered with null
        // arguments and this continuation.
        this.label |= Integer.MIN_VALUE;
        return this.owner.postResponse(null, null, this);
    }
}
