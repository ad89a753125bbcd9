/*
 * Opens a full-screen camera page and suspends the calling coroutine until the scan ends, then
 * resumes it with JPEG bytes or null. awaitScan builds the preview, hint panel and buttons, pushes
 * the page on the host, and gives every listener it creates one shared set of state: the closed
 * flag, the provider holder and the continuation. CameraBindTask runs on the main thread once the
 * provider future completes, receiving the preview, capture use case, hint and provider holder.
 * finishScan takes that same state, and captureToJpeg turns a captured frame into size-limited
 * bytes.
 */
package app.hr;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageProxy;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import app.punch.ComponentFactory;
import app.punch.Palette;
import app.ui.ViewFactory;
import com.google.common.util.concurrent.ListenableFuture;
import java.nio.ByteBuffer;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class CameraScanner {
   public final AppCompatActivity activity;
   public final HrScreenHost host;
   public final String hintText;
   public final boolean frontCamera;
   /**
    * Longest side and byte limit for the output; both go straight to AttachmentLoader.downscale in
    * captureToJpeg.
    */
   public final int maxSidePx;
   public final int maxBytes;
   public final String failHint;

   public CameraScanner(AppCompatActivity activity, HrScreenHost host, String hintText, boolean frontCamera, int maxSidePx, int maxBytes, String failHint) {
      Intrinsics.checkNotNullParameter(activity, "activity");
      Intrinsics.checkNotNullParameter(host, "host");
      Intrinsics.checkNotNullParameter(hintText, "hintText");
      Intrinsics.checkNotNullParameter(failHint, "failHint");
      this.activity = activity;
      this.host = host;
      this.hintText = hintText;
      this.frontCamera = frontCamera;
      this.maxSidePx = maxSidePx;
      this.maxBytes = maxBytes;
      this.failHint = failHint;
   }

   // Runs only once: releases the camera, leaves the page and resumes the waiting caller.
   public static final void finishScan(Ref.BooleanRef closed, CameraScanner scanner, CancellableContinuation cont, Ref.ObjectRef providerRef, byte[] result) {
      // The closed flag turns every call after the first into a no-op, so when several paths end
      // the scan only the first one unbinds, pops and resumes.
      if (!closed.element) {
         closed.element = true;

         try {
            // The holder may still be null here, in which case unbinding is skipped.
            ProcessCameraProvider provider = (ProcessCameraProvider) providerRef.element;
            if (provider != null) {
               provider.unbindAll();
            }
         } catch (Throwable throwable) {
            // A failure while unbinding is caught and not rethrown, so the page is still popped
            // and the caller still resumed.
            ResultKt.createFailure(throwable);
         }

         ((AttendanceScreen) scanner.host).popPage();
         // Resuming only while active keeps a cancelled continuation from being resumed again.
         if (cont.isActive()) {
            cont.resumeWith(result);
         }
      }
   }

   /**
    * Returns null when the image has no planes or the first plane has no buffer; otherwise only
    * the first plane is read.
    */
   public static final byte[] captureToJpeg(CameraScanner scanner, ImageProxy image) {
      scanner.getClass();
      ImageProxy.PlaneProxy[] planes = image.getPlanes();
      Intrinsics.checkNotNullExpressionValue(planes, "getPlanes(...)");
      byte[] jpeg = null;
      ImageProxy.PlaneProxy plane;
      if (planes.length == 0) {
         plane = null;
      } else {
         plane = planes[0];
      }
      if (plane != null) {
         ByteBuffer buffer = plane.getBuffer();
         if (buffer != null) {
            // Copies from the buffer's current position to its limit, which moves the position to
            // the end.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            int rotation = image.getImageInfo().getRotationDegrees();
            // The frame's rotation degrees go with the size limits into downscale, whose result is
            // returned unchanged.
            jpeg = AttachmentLoader.downscale(rotation, scanner.maxSidePx, scanner.maxBytes, bytes);
         }
      }

      return jpeg;
   }

   public final Object awaitScan(Continuation completion) {
      // awaitScan returns this continuation's getResult, so the caller stays suspended until a
      // listener or finishScan resumes it.
      CancellableContinuationImpl cont = new CancellableContinuationImpl(IntrinsicsKt.intercepted(completion), 1);
      cont.initCancellability();
      PreviewView previewView = new PreviewView(this.activity);
      previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
      LinearLayout panel = new LinearLayout(this.activity);
      panel.setOrientation(LinearLayout.VERTICAL);
      // Alpha 220 of 255 leaves the dark panel about 86% opaque over the preview.
      panel.setBackgroundColor(Color.argb(220, 10, 14, 22));
      panel.setPadding(ViewFactory.dp(this.activity, 16), ViewFactory.dp(this.activity, 12), ViewFactory.dp(this.activity, 16), ViewFactory.dp(this.activity, 16));
      TextView hint = ViewFactory.text(this.activity, this.hintText, 14.0F, Color.WHITE, false);
      hint.setGravity(Gravity.CENTER);
      panel.addView(hint);
      FrameLayout root = new FrameLayout(this.activity);
      root.setBackgroundColor(Palette.BACKGROUND);
      root.addView(previewView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      // The panel is pinned to the bottom over the full-size preview.
      root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
      // The provider holder starts null and the closed flag false; the same two objects go to
      // every listener below.
      Ref.ObjectRef providerRef = new Ref.ObjectRef();
      Ref.BooleanRef closed = new Ref.BooleanRef();
      ImageCapture.Builder captureBuilder = new ImageCapture.Builder();
      captureBuilder.setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY);
      ImageCapture imageCapture = captureBuilder.build();
      // Click handling for this button is installed below with setOnClickListener, once the hint,
      // capture use case and shared state all exist.
      TextView shootButton = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, this.activity, "ถ่ายรูป", NoOpAction.INSTANCE_0);
      LinearLayout.LayoutParams shootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      shootParams.topMargin = ViewFactory.dp(this.activity, 12);
      panel.addView(shootButton, shootParams);
      TextView cancelButton = ComponentFactory.createActionButton(this.activity, "ยกเลิก", Palette.TEXT_SECONDARY, new CancelScanAction(closed, this, cont, providerRef));
      LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      cancelParams.topMargin = ViewFactory.dp(this.activity, 8);
      panel.addView(cancelButton, cancelParams);
      shootButton.setOnClickListener(new ShootClickListener(shootButton, hint, imageCapture, this, closed, cont, providerRef));
      this.host.pushPage(root, true);
      // If the coroutine is already cancelled, invokeOnCancellation runs FailureHandler at once.
      cont.invokeOnCancellation(new FailureHandler(closed, this, cont, providerRef));
      ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(this.activity);
      // The main executor makes CameraBindTask touch the preview and hint on the UI thread.
      future.addListener(new CameraBindTask(this, hint, providerRef, future, previewView, imageCapture), ContextCompat.getMainExecutor(this.activity));
      // Returns the suspension marker while the scan is open, or the result if the continuation
      // was already resumed.
      return cont.getResult();
   }
}
