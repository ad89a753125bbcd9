package app.hr;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.punch.ComponentFactory;
import app.punch.Palette;
import app.punch.PunchHost;
import java.nio.ByteBuffer;

public final class CameraScanner {
   public final g.m_2 activity;
   public final PunchHost host;
   public final String hintText;
   public final boolean enabled;
   public final int width;
   public final int height;
   public final String failHint;

   public CameraScanner(g.m_2 activity, PunchHost host, String hintText, boolean enabled, int width, int height, String failHint) {
      d3.f_2.f(activity, "activity");
      d3.f_2.f(host, "host");
      d3.f_2.f(hintText, "hintText");
      d3.f_2.f(failHint, "failHint");
      this.activity = activity;
      this.host = host;
      this.hintText = hintText;
      this.enabled = enabled;
      this.width = width;
      this.height = height;
      this.failHint = failHint;
   }

   // Runs only once: releases the camera, leaves the page and resumes the waiting caller.
   public static final void awaitScan$close(k3.l_2 closed, CameraScanner scanner, r3.e_2 cont, k3.o_2 providerRef, byte[] result) {
      if (!closed.b) {
         // The flag is set before any release step, so a repeated or re-entrant call returns at
         // once.
         closed.b = true;

         try {
            j0.d_2 provider = (j0.d_2) providerRef.b;
            // The provider can still be null if closing happens before the camera was bound.
            if (provider != null) {
               provider.c();
            }
         } catch (Throwable throwable) {
            a0.f_2.d(throwable);
         }

         ((AttendanceScreen) scanner.host).popPage();
         if (cont.a()) {
            cont.b(result);
         }
      }
   }

   /**
    * Only the first plane is read. Returns null when there are no planes or that plane has no
    * buffer.
    */
   public static final byte[] awaitScan$toLuma(CameraScanner scanner, w.f0_2 image) {
      scanner.getClass();
      w.e0_2[] planes = image.e();
      d3.f_2.e(planes, "getPlanes(...)");
      byte[] luma = null;
      w.e0_2 plane;
      if (planes.length == 0) {
         plane = null;
      } else {
         plane = planes[0];
      }
      if (plane != null) {
         ByteBuffer buffer = plane.b();
         if (buffer != null) {
            // Reading the buffer advances its position, so it is consumed by this copy.
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            int rotation = image.k().f();
            luma = a.a_2.L(rotation, scanner.width, scanner.height, bytes);
         }
      }

      return luma;
   }

   /**
    * Shows a full-screen preview with a bottom panel, then binds the camera. The caller stays
    * suspended until a close path resumes it.
    */
   public final Object awaitScan(b3.e_2 completion) {
      r3.f_2 cont = new r3.f_2(1, r3.x_2.n(completion));
      cont.w();
      k0.m_2 previewView = new k0.m_2(this.activity);
      previewView.setImplementationMode(k0.i_2.COMPATIBLE);
      LinearLayout panel = new LinearLayout(this.activity);
      panel.setOrientation(1);
      // Translucent dark panel so the preview stays visible behind it.
      panel.setBackgroundColor(Color.argb(220, 10, 14, 22));
      panel.setPadding(k3.h_2.d(this.activity, 16), k3.h_2.d(this.activity, 12), k3.h_2.d(this.activity, 16), k3.h_2.d(this.activity, 16));
      TextView hint = k3.h_2.v(this.activity, this.hintText, 14.0F, -1, false);
      hint.setGravity(17);
      panel.addView(hint);
      FrameLayout root = new FrameLayout(this.activity);
      root.setBackgroundColor(Palette.BACKGROUND);
      root.addView(previewView, new FrameLayout.LayoutParams(-1, -1));
      // Gravity 80 pins the panel to the bottom over the full-size preview.
      root.addView(panel, new FrameLayout.LayoutParams(-1, -2, 80));
      // Cancel, shoot and the handler below all share these two holders, so every path goes
      // through the same guarded close.
      k3.o_2 providerRef = new k3.o_2();
      k3.l_2 closed = new k3.l_2();
      p.a_2 captureBuilder = new p.a_2(3);
      captureBuilder.b.l(y.l0_2.F, 1);
      w.b0_2 imageCapture = captureBuilder.c();
      TextView shootButton = ComponentFactory.createFlatButton(Palette.ACCENT, Palette.ON_PRIMARY, this.activity, "ถ่ายรูป", Alignment.CENTER);
      LinearLayout.LayoutParams shootParams = new LinearLayout.LayoutParams(-1, -2);
      shootParams.topMargin = k3.h_2.d(this.activity, 12);
      panel.addView(shootButton, shootParams);
      TextView cancelButton = ComponentFactory.createActionButton(this.activity, "ยกเลิก", Palette.TEXT_SECONDARY, new SaveAction(closed, this, cont, providerRef));
      LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(-1, -2);
      cancelParams.topMargin = k3.h_2.d(this.activity, 8);
      panel.addView(cancelButton, cancelParams);
      shootButton.setOnClickListener(new SaveClickListener(shootButton, hint, imageCapture, this, closed, cont, providerRef));
      a0.f_2.t(this.host, root);
      cont.y(new FailureHandler(closed, this, cont, providerRef));
      g.m_2 context = this.activity;
      context.getClass();
      j0.d_2 cameraProvider = j0.d_2.f;
      // Creates the shared camera provider future on first use
      Object lock = cameraProvider.a;
      o0.l_2 providerFuture;
      // Synchronized so that two concurrent callers cannot both create the future.
      synchronized (lock) {
         providerFuture = cameraProvider.b;
         if (providerFuture == null) {
            w.t_2 cameraX = new w.t_2(context);
            providerFuture = a0.f_2.j(new q.m0_2(cameraProvider, 5, cameraX));
            cameraProvider.b = providerFuture;
         }
      }
      q.f_2 transform = new q.f_2(12, context);
      a0.a_2 executor = z.q_2.i();
      b0.b_2 future = b0.f_2.g(providerFuture, new b0.e_2(transform), executor);
      future.a(new CameraBindTask(this, hint, providerRef, future, previewView, imageCapture), r0.h_2.b(this.activity));
      return cont.v();
   }
}
