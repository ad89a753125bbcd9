/*
 * Handles a tap on the shoot button. It disables the button and shows a hint, then asks
 * ImageCapture for a picture whose result goes to a CaptureCallback run on the activity's main
 * thread. The button, hint, scanner, closed flag, continuation and provider holder are all
 * forwarded to that callback unchanged.
 */
package app.hr;

import android.view.View;
import android.widget.TextView;

import java.util.concurrent.Executor;

import androidx.camera.core.ImageCapture;
import androidx.core.content.ContextCompat;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

/**
 * Shoot button handler that takes the picture, with CaptureCallback receiving the same views and
 * state.
 */
public final class ShootClickListener implements View.OnClickListener {
    public final TextView shootButton;
    public final TextView hint;
    public final ImageCapture imageCapture;
    public final CameraScanner scanner;
    public final BooleanRef closed;
    public final CancellableContinuation cont;
    public final Ref.ObjectRef providerRef;

    public ShootClickListener(TextView shootButton, TextView hint, ImageCapture imageCapture, CameraScanner scanner, BooleanRef closed, CancellableContinuationImpl cont, Ref.ObjectRef providerRef) {
        this.shootButton = shootButton;
        this.hint = hint;
        this.imageCapture = imageCapture;
        this.scanner = scanner;
        this.closed = closed;
        this.cont = cont;
        this.providerRef = providerRef;
    }

    @Override
    public final void onClick(View view) {
        // Disabling first keeps a repeated tap from starting a second capture while this one runs.
        this.shootButton.setEnabled(false);
        this.hint.setText("\u0e01\u0e33\u0e25\u0e31\u0e07\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e39\u0e1b\u2026");
        // The main executor makes CaptureCallback run on the UI thread, where it may update the
        // button and hint.
        Executor executor = ContextCompat.getMainExecutor(this.scanner.activity);
        this.imageCapture.takePicture(executor, new CaptureCallback(this.shootButton, this.hint, this.scanner, this.closed, this.cont, this.providerRef));
    }
}
