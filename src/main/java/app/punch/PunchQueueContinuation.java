package app.punch;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class PunchQueueContinuation extends ContinuationImpl {
    public Object spilled;
    public Mutex flow;
    public Object result;
    public final PunchSyncer owner;
    public int label;
    public Set items;

    public PunchQueueContinuation(PunchSyncer punchQueue, Continuation continuation) {
        super(continuation);
        this.owner = punchQueue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering dropQueuedEntries with this object,
        // marking the call as a resume.
        this.label |= 0x80000000;
        return this.owner.dropQueuedEntries(null, this);
    }
}
