package app.punch;

import java.util.Set;

public final class PunchQueueContinuation extends d3.c_2 {
    public Object spilled;
    public y3.d_2 flow;
    public Object result;
    public final PunchSyncer owner;
    public int label;
    public Set items;

    public PunchQueueContinuation(PunchSyncer punchQueue, b3.e_2 continuation) {
        super(continuation);
        this.owner = punchQueue;
    }

    @Override
    public final Object o(Object obj) {
        this.result = obj;
        // Sets the sign bit of label before re-entering dropQueuedEntries with this object,
        // marking the call as a resume.
        this.label |= 0x80000000;
        return this.owner.dropQueuedEntries(null, this);
    }
}
