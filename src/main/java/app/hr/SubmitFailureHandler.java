package app.hr;

import android.widget.TextView;

/**
 * Failure callback for a submit. It uses only the two views; the other stored references are never
 * read.
 */
public final class SubmitFailureHandler {
    public final TextView submitButton;
    public final TextView errorLine;
    public final SubmitHelper state;
    public final k3.l_2 timeMode;
    public final r3.e_2 source;
    public final k3.o_2 refreshRef;

    public SubmitFailureHandler(TextView submitButton, TextView errorLine, SubmitHelper state, k3.l_2 timeMode,
            r3.e_2 source, k3.o_2 refreshRef) {
        this.submitButton = submitButton;
        this.errorLine = errorLine;
        this.state = state;
        this.timeMode = timeMode;
        this.source = source;
        this.refreshRef = refreshRef;
    }

    public final void invoke(w.c0_2 exception) {
        // Enabled again first so the user can resend after the error is shown.
        this.submitButton.setEnabled(true);
        // exception.b is embedded between two fixed text pieces.
        String message = "\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 (" + exception.b
                + ") \u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        this.errorLine.setText(message);
    }
}
