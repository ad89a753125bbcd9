package app.main;

import com.zunhr.MainActivity;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.DisposableHandle;

/**
 * One-argument lambda whose behaviour is chosen by {@code kind};
 * {@code arg} holds the captured value.
 */
public final class DispatchAction extends Lambda implements Function1 {

    /**
     * kind 0 starts a QR scan, 1 formats collection elements, 2 maps a throwable, and any other
     * value disposes arg.
     */
    public final int kind;
    public final Object arg;

    public DispatchAction(int kind, Object arg) {
        super(1);
        this.kind = kind;
        this.arg  = arg;
    }

    @Override
    public Object invoke(Object p1) {
        Unit zeta = Unit.INSTANCE;
        int kind = this.kind;
        Object arg = this.arg;

        switch (kind) {
        case 0: {
            // The busy callback is stored on the activity before the scan starts.
            Function1 onBusy = (Function1) p1;
            Intrinsics.checkNotNullParameter(onBusy, "onBusy");
            MainActivity activity = (MainActivity) arg;
            activity.onLoginBusy = onBusy;
            activity.startQrScan();
            return zeta;
        }

        case 1:
            // Element formatter that prints the owning collection instead of recursing into it.
            return (p1 == arg) ? "(this Collection)" : String.valueOf(p1);

        case 2: {
            Throwable t   = (Throwable) p1;
            Function1 h = (Function1) arg;
            Object r;
            try {
                Throwable result = (Throwable) h.invoke(t);
                // Keep the mapped throwable only if its message matches the original one.
                boolean p = Intrinsics.areEqual(t.getMessage(), result.getMessage())
                        || Intrinsics.areEqual(result.getMessage(), t.toString());
                // The result is null when neither message check matches. An exception during
                // mapping also ends up null below.
                r = p ? result : null;
            } catch (Throwable e$iv) {
                r = ResultKt.createFailure(e$iv);
            }
            // A Failure from createFailure becomes null, so callers only ever see a Throwable or
            // null.
            if (r instanceof Result.Failure) r = null;
            return r;
        }

        default: {
            DisposableHandle disposable = (DisposableHandle) arg;
            disposable.dispose();
            return zeta;
        }
        }
    }
}
