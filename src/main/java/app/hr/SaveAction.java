package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class SaveAction extends Lambda implements Function0 {
    public final Ref.BooleanRef sourceRef;
    public final CameraScanner result;
    public final CancellableContinuation items;
    public final Ref.ObjectRef employees;
    /**
     * The continuation is kept as its interface type. All four values are fixed at construction.
     */
    public SaveAction(Ref.BooleanRef source, CameraScanner saver, CancellableContinuationImpl state, Ref.ObjectRef holder) {
        super(0);
        this.sourceRef = source;
        this.result = saver;
        this.items = state;
        this.employees = holder;
    }

    @Override
    public final Object invoke() {
        CameraScanner saver = this.result;
        CancellableContinuation state = this.items;
        // Every invocation passes the same captured objects to finishScan, with null as the last
        // argument.
        CameraScanner.finishScan(this.sourceRef, saver, state, this.employees, null);
        return Unit.INSTANCE;
    }
}
