package app.hr;

import android.widget.TextView;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;

/**
 * Capture callback for the shoot button. A failure uses only the two views; a success converts the
 * picture and closes the scan with it through the other stored references.
 */
public final class CaptureCallback extends ImageCapture.OnImageCapturedCallback {
    public final TextView shootButton;
    public final TextView hint;
    public final CameraScanner scanner;
    public final Ref.BooleanRef closed;
    public final CancellableContinuation cont;
    public final Ref.ObjectRef providerRef;

    public CaptureCallback(TextView shootButton, TextView hint, CameraScanner scanner, Ref.BooleanRef closed,
            CancellableContinuation cont, Ref.ObjectRef providerRef) {
        this.shootButton = shootButton;
        this.hint = hint;
        this.scanner = scanner;
        this.closed = closed;
        this.cont = cont;
        this.providerRef = providerRef;
    }

    @Override
    public final void onCaptureSuccess(ImageProxy image) {
        byte[] bytes = null;
        try {
            bytes = CameraScanner.captureToJpeg(this.scanner, image);
        } catch (RuntimeException e) {
            // A picture that cannot be converted ends the scan like a cancel, with no bytes.
        } finally {
            image.close();
        }
        CameraScanner.finishScan(this.closed, this.scanner, this.cont, this.providerRef, bytes);
    }

    @Override
    public final void onError(ImageCaptureException exception) {
        // Enabled again first so the user can resend after the error is shown.
        this.shootButton.setEnabled(true);
        // The error code is embedded between two fixed text pieces.
        String message = "\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e02\u0e31\u0e14\u0e02\u0e49\u0e2d\u0e07 (" + exception.getImageCaptureError()
                + ") \u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07";
        this.hint.setText(message);
    }
}
