package app.hr;

import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.Future;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Ref;

/**
 * Binds the camera preview and capture once the provider future completes. Failures are shown in
 * statusText and not thrown.
 */
public final class CameraBindTask implements Runnable {
    public final CameraScanner owner;
    public final TextView statusText;
    public final Ref.ObjectRef providerRef;
    public final ListenableFuture future;
    public final PreviewView previewView;
    public final ImageCapture imageCapture;

    public CameraBindTask(final CameraScanner owner, final TextView statusText, final Ref.ObjectRef providerRef, final ListenableFuture future, final PreviewView previewView, final ImageCapture imageCapture) {
        this.owner = owner;
        this.statusText = statusText;
        this.providerRef = providerRef;
        this.future = future;
        this.previewView = previewView;
        this.imageCapture = imageCapture;
    }

    @Override
    public void run() {
        Future future = this.future;
        Object result;
        try {
            // get() blocks until the provider is ready. Any throwable is wrapped so both outcomes
            // go through the same check.
            result = (ProcessCameraProvider) future.get();
        }
        catch (Throwable t) {
            result = ResultKt.createFailure(t);
        }
        // A failed future leaves providerRef untouched and only updates the status text.
        ProcessCameraProvider provider = (ProcessCameraProvider) (result instanceof Result.Failure ? null : result);
        if (provider == null) {
            this.statusText.setText("\u0e40\u0e1b\u0e34\u0e14\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 — " + owner.failHint);
            return;
        }
        // Stored before binding, so the provider is kept even when binding later fails.
        providerRef.element = provider;
        Preview previewUseCase = new Preview.Builder().build();
        previewUseCase.setSurfaceProvider(previewView.getSurfaceProvider());
        CameraSelector target;
        // frontCamera (the selfie) prefers the front lens with the back as fallback. Otherwise (a
        // document photo) the order is reversed.
        if (owner.frontCamera) {
            target = CameraSelector.DEFAULT_FRONT_CAMERA;
        }
        else {
            target = CameraSelector.DEFAULT_BACK_CAMERA;
        }
        CameraSelector fallback;
        if (owner.frontCamera) {
            fallback = CameraSelector.DEFAULT_BACK_CAMERA;
        }
        else {
            fallback = CameraSelector.DEFAULT_FRONT_CAMERA;
        }

        // Use the preferred lens if the device has it, otherwise the other one.
        Object chosen = target;
        try {
            if (!provider.hasCamera(target)) {
                chosen = fallback;
            }
        }
        catch (Throwable t) {
            chosen = ResultKt.createFailure(t);
        }
        // If hasCamera itself throws, the fallback is used without being checked.
        CameraSelector selector = (CameraSelector) (chosen instanceof Result.Failure ? fallback : chosen);
        Object bound;
        try {
            // Clears earlier bindings so only this preview and capture stay bound to the
            // activity.
            provider.unbindAll();
            bound = provider.bindToLifecycle(owner.activity, selector, previewUseCase, imageCapture);
        }
        catch (Throwable t) {
            bound = ResultKt.createFailure(t);
        }
        // Only a failed bind changes the text, adding the exception's simple class name. Success
        // leaves the status as it was.
        Throwable exceptionOrNull = bound instanceof Result.Failure ? ((Result.Failure) bound).exception : null;
        if (exceptionOrNull != null) {
            statusText.setText("\u0e40\u0e1b\u0e34\u0e14\u0e01\u0e25\u0e49\u0e2d\u0e07\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49 (" + exceptionOrNull.getClass().getSimpleName() + ") — " + owner.failHint);
        }
    }
}
