package app.main;

import com.zunhr.MainActivity;

import coroutine.CoroutineUtils;
import runtime.Checks;
import functions.ChannelHandler;
import lambda.LambdaBase;
import disposable.Disposable;
import results.Failure;
import results.Unit;

/**
 * One-argument lambda whose behaviour is chosen by {@code kind};
 * {@code arg} holds the captured value.
 */
public final class DispatchAction extends LambdaBase implements ChannelHandler {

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
            ChannelHandler onBusy = (ChannelHandler) p1;
            Checks.checkNotNullParameter(onBusy, "onBusy");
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
            ChannelHandler h = (ChannelHandler) arg;
            Object r;
            try {
                Throwable result = (Throwable) h.invoke(t);
                // Keep the mapped throwable only if its message matches the original one.
                boolean p = Checks.areEqual(t.getMessage(), result.getMessage())
                        || Checks.areEqual(result.getMessage(), t.toString());
                // The result is null when neither message check matches. An exception during
                // mapping also ends up null below.
                r = p ? result : null;
            } catch (Throwable e$iv) {
                r = CoroutineUtils.createFailure(e$iv);
            }
            // A Failure from createFailure becomes null, so callers only ever see a Throwable or
            // null.
            if (r instanceof Failure) r = null;
            return r;
        }

        default: {
            Disposable disposable = (Disposable) arg;
            disposable.dispose();
            return zeta;
        }
        }
    }
}
