/*
 * One-argument callback whose behaviour depends on kind. Kind 0 toggles a busy state on a button
 * and a progress bar, 1 stores a flag and runs a refresh, 2 records a time and shows it, 3 removes
 * a Handler callback, and any other kind unlocks a Mutex. target and extra hold different objects
 * for each kind, and invoke casts them back.
 */
package app.punch;

import android.widget.ProgressBar;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.sync.Mutex;

public final class ScreenUpdateAction extends Lambda implements Function1 {
    public final Object target;
    public final Object extra;
    public final int kind;

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // kind 0: busy disables the button and shows the bar.
                boolean busy = ((Boolean) value).booleanValue();
                ((TextView) this.target).setEnabled(!busy);
                ((ProgressBar) this.extra).setVisibility(busy ? View.VISIBLE : View.GONE);
                return Unit.INSTANCE;
            case 1:
                ((Ref.BooleanRef) this.target).element = ((Number) value).intValue() == 1;
                Object refresh = ((Ref.ObjectRef) this.extra).element;
                if (refresh != null) {
                    ((Function0) refresh).invoke();
                    return Unit.INSTANCE;
                }
                // A refresh holder that is still empty fails with
                // UninitializedPropertyAccessException naming refreshRef, so the throw null after
                // it is not reached.
                Intrinsics.throwUninitializedPropertyAccessException("refreshRef");
                throw null;
            case 2:
                // The time is stored in the holder before the label is formatted from the same
                // value, so the two stay in step.
                long time = ((Number) value).longValue();
                ((Ref.LongRef) this.extra).element = time;
                ((TextView) this.target).setText(DateFormatter.formatDate(time));
                return Unit.INSTANCE;
            default:
                Throwable t = (Throwable) value;
                switch (this.kind) {
                    case 3:
                        ((Handler) this.target).removeCallbacks((Runnable) this.extra);
                        break;
                    default:
                        ((Mutex) this.target).unlock(this.extra);
                        break;
                }
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes kind 2; every other kind comes from the general constructor.
     */
    public ScreenUpdateAction(Ref.LongRef timeHolder, TextView label) {
        super(1);
        this.kind = 2;
        this.extra = timeHolder;
        this.target = label;
    }

    public ScreenUpdateAction(Object target, int kind, Object extra) {
        super(1);
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }
}
