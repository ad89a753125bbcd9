/*
 * Holds the suspended state of PunchSyncer.dropQueuedEntries between resumptions. The uuid set,
 * the held mutex and one spilled local survive while the call is suspended, and label records
 * where it resumes.
 */
package app.punch;

import java.util.Set;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlinx.coroutines.sync.Mutex;

public final class DropQueuedEntriesContinuation extends ContinuationImpl {
    public Object spilled;
    public Mutex mutex;
    public Object result;
    public final PunchSyncer owner;
    public int label;
    public Set uuids;

    public DropQueuedEntriesContinuation(PunchSyncer punchSyncer, Continuation continuation) {
        super(continuation);
        this.owner = punchSyncer;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit tells dropQueuedEntries to pick up this object's saved state rather
        // than start a new call, which is why null can stand in for the uuids.
        this.label |= Integer.MIN_VALUE;
        return this.owner.dropQueuedEntries(null, this);
    }
}
