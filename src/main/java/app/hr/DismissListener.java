package app.hr;

import android.content.DialogInterface;
import coroutines.BooleanState;
import coroutines.BooleanStateHolder;
import lambdas.BooleanBox;

/**
 * Resumes with false when the dialog is dismissed without confirming.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {

    public final BooleanBox state;
    public final BooleanState resume;

    public DismissListener(BooleanBox state, BooleanStateHolder resume) {
        this.state = state;
        this.resume = resume;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Dismiss also fires after OK. The flag means only a dismissal without confirming resumes
        // with false.
        if (!state.value) {
            BooleanState pending = resume;
            // Skipped if the waiter was already resumed or cancelled.
            if (pending.isActive()) {
                pending.resume(Boolean.FALSE);
            }
        }
    }
}
