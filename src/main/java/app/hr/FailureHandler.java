/*
 * A one-argument callback that ends a camera scan with no result: whenever it is invoked, it calls
 * CameraScanner.finishScan with the closed flag, scanner, continuation and provider ref it was
 * built with.
 */
package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class FailureHandler extends Lambda implements Function1 {
    public final Ref.BooleanRef closed;
    public final CameraScanner owner;
    public final CancellableContinuation cont;
    public final Ref.ObjectRef providerRef;

    public FailureHandler(final Ref.BooleanRef closed, final CameraScanner owner, final CancellableContinuationImpl cont, final Ref.ObjectRef providerRef) {
        super(1);
        this.closed = closed;
        this.owner = owner;
        this.cont = cont;
        this.providerRef = providerRef;
    }

    @Override
    public Object invoke(Object cause) {
        // The cause argument is ignored; finishScan always receives null as its last argument, and
        // Unit is returned because Function1 must return a value.
        CameraScanner.finishScan(closed, owner, cont, providerRef, null);
        return Unit.INSTANCE;
    }
}
