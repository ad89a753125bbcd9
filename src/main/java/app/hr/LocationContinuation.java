package app.hr;

import android.location.LocationManager;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class LocationContinuation extends ContinuationImpl {
    public LocationHelper provider;

    public LocationManager manager;

    public Object result;

    public int state;

    public final LocationHelper owner;

    public LocationContinuation(LocationHelper owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= Integer.MIN_VALUE;
        // Re-enters awaitFix with 0L, two nulls and this object. state keeps its lower bits
        // and gains only the sign bit, and result holds the resumed value.
        return this.owner.awaitFix(0L, null, null, this);
    }
}
