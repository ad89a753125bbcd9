/*
 * Dismiss half of a suspended confirmation, paired through a shared BooleanRef with a
 * positive-button handler such as DialogOkListener.
 */
package app.hr;

import android.content.DialogInterface;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Resumes with false when the dialog is dismissed without confirming.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final Ref.BooleanRef confirmed;
    public final CancellableContinuation cont;

    public DismissListener(Ref.BooleanRef confirmed, CancellableContinuationImpl cont) {
        this.confirmed = confirmed;
        this.cont = cont;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Android also calls onDismiss after a button closes the dialog, so this flag keeps the
        // click's true from being followed by false.
        if (!confirmed.element) {
            CancellableContinuation pending = cont;
            // isActive skips a continuation already resumed or cancelled.
            if (pending.isActive()) {
                pending.resumeWith(Boolean.FALSE);
            }
        }
    }
}
