/*
 * Serves one click listener to three screens; the constructor used fixes the mode, and the three
 * untyped slots mean different things per mode. Mode 0 hands a ScreenUpdateAction for the scan
 * button and progress bar to a callback. Mode 1 opens a date picker on a leave screen. Mode 2 pops
 * the attendance page and passes a schedule row to a pick callback. onClick casts each slot back
 * to the type its constructor stored.
 */
package app.punch;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;


import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import app.hr.AttendanceScreen;
import app.hr.LeaveScreen;
import app.hr.ScheduleRepository;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * 0, 1 or 2, fixed by the constructor; any value other than 0 and 1 takes the row-pick path.
     */
    public final int mode;
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;

    public MultiActionClickListener(Function1 scan, TextView scanButton, ProgressBar scanProgress) {
        this.mode = 0;
        this.primary = scan;
        this.secondary = scanButton;
        this.tertiary = scanProgress;
    }

    public MultiActionClickListener(LeaveScreen leaveScreen, Ref.LongRef workMs, TextView dateButton) {
        this.mode = 1;
        this.primary = leaveScreen;
        // The long reference goes into tertiary and the button into secondary; onClick reads them
        // back in this layout.
        this.tertiary = workMs;
        this.secondary = dateButton;
    }

    public MultiActionClickListener(ScheduleRepository scheduleRepository, Function1 onPick, JSONObject row) {
        this.mode = 2;
        // Here the repository sits in secondary and the callback in primary, the reverse of where
        // mode 1 puts its screen.
        this.secondary = scheduleRepository;
        this.primary = onPick;
        this.tertiary = row;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                Function1 onTap = (Function1) this.primary;
                TextView scanButton = (TextView) this.secondary;
                final ProgressBar scanProgress = (ProgressBar) this.tertiary;
                Intrinsics.checkNotNullParameter(onTap, "$scan");
                Intrinsics.checkNotNullParameter(scanButton, "$scanButton");
                Intrinsics.checkNotNullParameter(scanProgress, "$scanProgress");
                // The callback gets a variant-0 ScreenUpdateAction built from the button and
                // progress bar, not a direct result.
                onTap.invoke(new ScreenUpdateAction(scanButton, 0, scanProgress));
                return;
            case 1:
                final LeaveScreen leaveScreen = (LeaveScreen) this.primary;
                Ref.LongRef workMs = (Ref.LongRef) this.tertiary;
                TextView dateButton = (TextView) this.secondary;
                Intrinsics.checkNotNullParameter(leaveScreen, "this$0");
                Intrinsics.checkNotNullParameter(workMs, "$workMs");
                Intrinsics.checkNotNullParameter(dateButton, "$dateButton");
                // Opens the picker at workMs.element with a fixed title. The chosen date updates workMs
                // and the button.
                leaveScreen.showDatePicker(workMs.element,
                        "\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e15\u0e49\u0e2d\u0e07\u0e01\u0e32\u0e23\u0e41\u0e01\u0e49",
                        new ScreenUpdateAction(workMs, dateButton));
                return;
            default:
                Intrinsics.checkNotNullParameter((ScheduleRepository) this.secondary, "this$0");
                Intrinsics.checkNotNullParameter((Function1) this.primary, "$onPick");
                Intrinsics.checkNotNullParameter((JSONObject) this.tertiary, "$row");
                ((AttendanceScreen) ((ScheduleRepository) this.secondary).host).popPage();
                ((Function1) this.primary).invoke((JSONObject) this.tertiary);
                return;
        }
    }
}
