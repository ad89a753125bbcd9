package app.hr;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

// kind 0 opens a link, 1 pops the page and runs the follow-up action, 2 starts a punch unless one is running.
public final class LinkOrPunchAction extends Lambda implements Function0 {
    // the base constructor takes the lambda's arity
    public final int kind;
    public final Object holder;
    public final Object payload;
    /**
     * The holder's type depends on kind: EntryRowBuilder for 0, PunchController for 1,
     * AttendanceScreen for 2. The payload is a String for 0 and 2 and a Function0 for 1. A
     * mismatched pair throws ClassCastException in run.
     */
    public LinkOrPunchAction(Object holder, int kind, Object payload) {
        super(0);
        this.kind = kind;
        this.holder = holder;
        this.payload = payload;
    }

    public final void run() {
        switch (kind) {
        case 0: {
            EntryRowBuilder rows = (EntryRowBuilder) holder;
            String url = (String) payload;
            Context ctx = rows.context;
            try {
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException notFound) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(ctx);
                dialog.setTitle("\u0e40\u0e1b\u0e34\u0e14\u0e44\u0e21\u0e48\u0e44\u0e14\u0e49");
                dialog.setMessage("\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e19\u0e35\u0e49\u0e44\u0e21\u0e48\u0e21\u0e35\u0e40\u0e1a\u0e23\u0e32\u0e27\u0e4c\u0e40\u0e0b\u0e2d\u0e23\u0e4c\u0e17\u0e35\u0e48\u0e40\u0e1b\u0e34\u0e14\u0e25\u0e34\u0e07\u0e01\u0e4c\u0e44\u0e14\u0e49 \u2014 \u0e02\u0e2d\u0e44\u0e1f\u0e25\u0e4c\u0e08\u0e32\u0e01\u0e1d\u0e48\u0e32\u0e22\u0e1a\u0e38\u0e04\u0e04\u0e25\u0e41\u0e17\u0e19");
                dialog.setPositiveButton("\u0e15\u0e01\u0e25\u0e07", null);
                dialog.show();
            }
            return;
        }
        case 1: {
            PunchController controller = (PunchController) holder;
            AttendanceScreen screen = (AttendanceScreen) controller.host;
            // The page is popped before the follow-up action runs, so the action sees the page
            // already gone.
            screen.popPage();
            Function0 next = (Function0) payload;
            next.invoke();
            return;
        }
        default: {
            PunchController controller = ((AttendanceScreen) holder).punchController.getValue();
            String action = (String) payload;
            // busy is set before the punch is handed off, so taps while it is set start nothing.
            // Nothing in this class clears it.
            if (!controller.busy) {
                controller.busy = true;
                BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(controller.context), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (s, c) -> PunchActionJobKt.punchActionJob(controller, action, null, c));
            }
            return;
        }
        }
    }

    @Override
    public final Object invoke() {
        switch (kind) {
        case 0: {
            run();
            return Unit.INSTANCE;
        }
        case 1: {
            run();
            return Unit.INSTANCE;
        }
        default: {
            run();
            return Unit.INSTANCE;
        }
        }
    }
}
