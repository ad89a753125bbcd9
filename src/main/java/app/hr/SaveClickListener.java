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
 * Save button handler that hands the work to a background runner, with SubmitFailureHandler
 * receiving the same views and state.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final TextView $button;
    public final TextView $status;
    public final ImageCapture $taskRunner;
    public final CameraScanner $host;
    public final BooleanRef $options;
    public final CancellableContinuation $form;
    public final Ref.ObjectRef $attachment;

    public SaveClickListener(TextView textView, TextView textView2, ImageCapture errorDetail, CameraScanner submitHelper, BooleanRef booleanRef, CancellableContinuationImpl booleanStateHolder, Ref.ObjectRef listenerHolder) {
        this.$button = textView;
        this.$status = textView2;
        this.$taskRunner = errorDetail;
        this.$host = submitHelper;
        this.$options = booleanRef;
        this.$form = booleanStateHolder;
        this.$attachment = listenerHolder;
    }

    @Override
    public final void onClick(View view) {
        // The button is disabled before the task starts, so repeated taps cannot queue a second
        // run. Nothing in this class enables it again.
        this.$button.setEnabled(false);
        this.$status.setText("\u0e01\u0e33\u0e25\u0e31\u0e07\u0e1a\u0e31\u0e19\u0e17\u0e36\u0e01\u0e23\u0e39\u0e1b\u2026");
        // The executor is chosen from the host activity.
        Executor executor = ContextCompat.getMainExecutor(this.$host.activity);
        this.$taskRunner.takePicture(executor, new SubmitFailureHandler(this.$button, this.$status, this.$host, this.$options, this.$form, this.$attachment));
    }
}
