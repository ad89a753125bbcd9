/*
 * Serves all three pickers of the day-off swap form with one click listener, its kind fixed by the
 * public constructor used. The instances share the same Ref holders and views, so a choice stored
 * by one picker is seen by the others. After each pick, ScheduleRepository.bindDetails redraws the
 * summary line and the submit button. Kind 0 shows a list dialog of the user's schedule, kind 1
 * pushes a coworker search page, and any other kind shows the chosen coworker's days off.
 */
package app.hr;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import app.main.DialogAction;
import app.punch.ComponentFactory;
import app.punch.DateFormatter;
import app.punch.Palette;
import app.ui.ViewFactory;

/**
 * The three pickers of the day-off swap form: kind 0 my day off, 1 the coworker, 2 the
 * coworker's day off. The argument order alone picks the kind. myDate and theirDate hold
 * "yyyy-MM-dd" strings, mate the coworker's JSONObject and friendDays the coworker's days off.
 */
public final class ScheduleClickHandler implements View.OnClickListener {
    /**
     * onClick treats 0 and 1 as their own pickers; every other value falls to the coworker-day
     * branch.
     */
    public final int kind;
    public final ScheduleRepository repo;
    public final TextView myDayView;
    public final TextView mateView;
    public final TextView theirDayView;
    public final TextView detail;
    public final TextView submit;
    /**
     * Only the kind-0 constructor sets this; it is null for the other kinds, and only pickMyDay
     * reads it.
     */
    public final List<String> schedule;
    public final Ref.ObjectRef myDate;
    public final Ref.ObjectRef mate;
    public final Ref.ObjectRef theirDate;
    /**
     * Null for kind 0, which never reads it; the coworker-day branch needs it to hold a List.
     */
    public final Ref.ObjectRef friendDays;

    public ScheduleClickHandler(TextView myDayView, TextView mateView, TextView theirDayView, TextView detail, TextView submit,
            ScheduleRepository repo, List<String> schedule, Ref.ObjectRef myDate, Ref.ObjectRef mate, Ref.ObjectRef theirDate) {
        // Kind 0 never reads friendDays, so null is passed for it; the schedule list is the only
        // extra it needs.
        this(0, repo, myDayView, mateView, theirDayView, detail, submit, schedule, myDate, mate, theirDate, null);
    }

    // PickedEntryLambda's argument order.
    public ScheduleClickHandler(ScheduleRepository repo, Ref.ObjectRef mate, Ref.ObjectRef theirDate, Ref.ObjectRef friendDays,
            TextView myDayView, Ref.ObjectRef myDate, TextView mateView, TextView theirDayView, TextView detail, TextView submit) {
        // Kinds 1 and 2 take no schedule list: they work from the coworker's days in friendDays
        // instead.
        this(1, repo, myDayView, mateView, theirDayView, detail, submit, null, myDate, mate, theirDate, friendDays);
    }

    // DayPickerLambda's argument order, after the day list and the repository.
    public ScheduleClickHandler(Ref.ObjectRef friendDays, ScheduleRepository repo, Ref.ObjectRef theirDate, TextView myDayView,
            Ref.ObjectRef myDate, TextView mateView, Ref.ObjectRef mate, TextView theirDayView, TextView detail, TextView submit) {
        this(2, repo, myDayView, mateView, theirDayView, detail, submit, null, myDate, mate, theirDate, friendDays);
    }

    private ScheduleClickHandler(int kind, ScheduleRepository repo, TextView myDayView, TextView mateView, TextView theirDayView,
            TextView detail, TextView submit, List<String> schedule, Ref.ObjectRef myDate, Ref.ObjectRef mate,
            Ref.ObjectRef theirDate, Ref.ObjectRef friendDays) {
        this.kind = kind;
        this.repo = repo;
        this.myDayView = myDayView;
        this.mateView = mateView;
        this.theirDayView = theirDayView;
        this.detail = detail;
        this.submit = submit;
        this.schedule = schedule;
        this.myDate = myDate;
        this.mate = mate;
        this.theirDate = theirDate;
        this.friendDays = friendDays;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
        case 0:
            pickMyDay();
            return;
        case 1:
            searchCoworker();
            return;
        default:
            // The cast needs a List here; loadSwapForm starts the holder as an empty list, so a
            // click before any coworker is chosen reaches the dialog below instead of failing.
            List days = (List) friendDays.element;
            if (days.isEmpty()) {
                ScheduleRepository.showDialog(repo, "เพื่อนคนนี้ไม่มีวันหยุดให้สลับ", "ลองเลือกคนอื่น หรือให้หัวหน้าจัดตารางของเขาก่อน");
                return;
            }
            // The picked day goes to DayPickerLambda, which gets the theirDate holder and the same
            // views, so it can store the day and redraw the form.
            repo.showDayPicker(days, new DayPickerLambda(theirDate, myDayView, myDate, mateView, mate, theirDayView, detail, submit, repo, 1));
            return;
        }
    }

    private void pickMyDay() {
        // Labels keep the schedule's order, so row i of the dialog shows schedule entry i; an
        // empty schedule would give an empty list, which loadSwapForm rules out before the form is
        // built.
        CharSequence[] items = new CharSequence[schedule.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = DateFormatter.formatDate(schedule.get(i));
        }
        // Stores the picked day and then rebinds every view, so the summary and the submit button
        // reflect the new choice at once.
        Function1 onPick = day -> {
            myDate.element = day;
            ScheduleRepository.bindDetails(myDayView, myDate, mateView, mate, theirDayView, theirDate, detail, submit, repo);
            return Unit.INSTANCE;
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(repo.activity);
        builder.setTitle("วันหยุดของฉันที่จะยกให้");
        // DialogAction gets the pick callback together with the schedule list that the dialog rows
        // were built from.
        builder.setItems(items, new DialogAction(onPick, 2, schedule));
        builder.show();
    }

    // A search page over the form; picking a row stores the coworker and then offers their days off.
    private void searchCoworker() {
        AppCompatActivity ctx = repo.activity;
        LinearLayout page = ComponentFactory.createColumn(ctx);
        page.addView(ComponentFactory.createTitle(ctx, "เลือกเพื่อนที่จะสลับด้วย"));
        EditText query = ViewFactory.input(ctx, "พิมพ์ชื่อ ชื่อเล่น หรือรหัสพนักงาน");
        TextView status = ViewFactory.text(ctx, "กำลังโหลดรายชื่อ…", 12.5F, Palette.TEXT_SECONDARY, false);
        LinearLayout results = new LinearLayout(ctx);
        results.setOrientation(LinearLayout.VERTICAL);
        PickedEntryLambda onPicked = new PickedEntryLambda(repo, mate, theirDate, friendDays, myDayView, myDate, mateView, theirDayView, detail, submit);
        // Each edit runs through TrimmingTextWatcher with the same status line, result list and
        // pick callback as the first search below, so typed and initial results behave alike.
        query.addTextChangedListener(new TrimmingTextWatcher(repo, status, results, onPicked));
        page.addView(query, ComponentFactory.createTopMarginParams(ctx, 10));
        page.addView(status, ComponentFactory.createTopMarginParams(ctx, 8));
        page.addView(results, ComponentFactory.createTopMarginParams(ctx, 4));
        page.addView(ComponentFactory.createOutlineButton(ctx, "ยกเลิก", Palette.TEXT_SECONDARY, new ClosePageAction(repo, 1)), ComponentFactory.createTopMarginParams(ctx, 12));
        // The page is pushed before the first search starts, so its status line and results are
        // already on screen when they fill.
        repo.host.pushPage(page, true);
        // An empty query lists the first coworkers before anything is typed.
        ScheduleRepository.launchCoworkerSearch(repo, status, results, onPicked, "");
    }
}
