package app.hr;

import android.content.DialogInterface;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Resumes with false when the dialog is dismissed without confirming.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final Ref.BooleanRef state;
    public final CancellableContinuation resume;

    public DismissListener(Ref.BooleanRef state, CancellableContinuationImpl resume) {
        this.state = state;
        this.resume = resume;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismiss also fires after OK. The flag means only a dismissal without confirming resumes
        // with false.
        if (!state.element) {
            CancellableContinuation pending = resume;
            // Skipped if the waiter was already resumed or cancelled.
            if (pending.isActive()) {
                pending.resumeWith(Boolean.FALSE);
            }
        }
    }
}
