package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Failure callback for the camera scan. Any throwable ends the wait the same way.
 */
public final class FailureHandler extends Lambda implements Function1 {
    public final Ref.BooleanRef source;
    public final CameraScanner owner;
    public final CancellableContinuation channel;
    public final Ref.ObjectRef resultHolder;

    public FailureHandler(final Ref.BooleanRef source, final CameraScanner owner, final CancellableContinuationImpl channel, final Ref.ObjectRef resultHolder) {
        super(1);
        this.source = source;
        this.owner = owner;
        this.channel = channel;
        this.resultHolder = resultHolder;
    }

    @Override
    public Object invoke(Object p1) {
        Throwable t = (Throwable)p1;
        // The scan is finished with a null result. The throwable is not forwarded, so callers see
        // only "no result".
        CameraScanner.awaitScan$close(source, owner, channel, resultHolder, null);
        return Unit.INSTANCE;
    }
}
