package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class CancelScanAction extends Lambda implements Function0 {
    public final Ref.BooleanRef closed;
    public final CameraScanner scanner;
    public final CancellableContinuation cont;
    public final Ref.ObjectRef providerRef;
    /**
     * The continuation is kept as its interface type. All four values are fixed at construction.
     */
    public CancelScanAction(Ref.BooleanRef closed, CameraScanner scanner, CancellableContinuationImpl cont, Ref.ObjectRef providerRef) {
        super(0);
        this.closed = closed;
        this.scanner = scanner;
        this.cont = cont;
        this.providerRef = providerRef;
    }

    @Override
    public final Object invoke() {
        // Every invocation passes the same captured objects to finishScan, with null as the last
        // argument.
        CameraScanner.finishScan(this.closed, this.scanner, this.cont, this.providerRef, null);
        return Unit.INSTANCE;
    }
}
