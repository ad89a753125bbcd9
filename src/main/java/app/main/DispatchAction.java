/*
 * Packs four unrelated one-argument callbacks into one Function1, choosing the branch by kind and
 * reading its captured object from arg. Kind 0 stores a busy callback on the activity and starts
 * the QR scan. Kind 1 formats a collection element. Kind 2 maps a throwable. Any other kind
 * disposes a handle. Each branch casts value and arg to the types it expects.
 */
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

    public final int kind;
    public final Object arg;

    public DispatchAction(int kind, Object arg) {
        // The 1 passed to Lambda is the arity, matching the single invoke argument.
        super(1);
        this.kind = kind;
        this.arg  = arg;
    }

    @Override
    public Object invoke(Object value) {
        switch (this.kind) {
        case 0: {
            Function1 onBusy = (Function1) value;
            Intrinsics.checkNotNullParameter(onBusy, "onBusy");
            MainActivity activity = (MainActivity) this.arg;
            // The callback is set before startQrScan runs; the retry path in MainClickListener
            // sets this same field to null before making that call.
            activity.onLoginBusy = onBusy;
            activity.startQrScan();
            return Unit.INSTANCE;
        }

        case 1:
            // Element formatter that prints the owning collection instead of recursing into it.
            return (value == this.arg) ? "(this Collection)" : String.valueOf(value);

        case 2: {
            Throwable error   = (Throwable) value;
            Function1 mapper = (Function1) this.arg;
            Object mapped;
            try {
                Throwable result = (Throwable) mapper.invoke(error);
                // Keep the mapped throwable only if its message matches the original one.
                boolean sameMessage = Intrinsics.areEqual(error.getMessage(), result.getMessage())
                        || Intrinsics.areEqual(result.getMessage(), error.toString());
                mapped = sameMessage ? result : null;
            } catch (Throwable e) {
                // A throw from the mapper or from reading the messages becomes a Result.Failure
                // here, and the next line turns it into null, so callers see either the mapped
                // throwable or null.
                mapped = ResultKt.createFailure(e);
            }
            if (mapped instanceof Result.Failure) mapped = null;
            return mapped;
        }

        default: {
            DisposableHandle disposable = (DisposableHandle) this.arg;
            // Disposes the captured handle whatever value is passed in.
            disposable.dispose();
            return Unit.INSTANCE;
        }
        }
    }
}
