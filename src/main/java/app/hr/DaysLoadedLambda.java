/*
 * Receives a chosen coworker's days off, keeps them in the shared friendDays holder, and then
 * either tells the user there is nothing to pick or opens a day picker. PickedEntryLambda builds
 * it and calls it with an empty list when the coworker has no id, or hands it to the fetch
 * coroutine otherwise. The day picker's callback, a DayPickerLambda built from the same holders
 * and views, then stores the picked day and redraws the swap details.
 */
package app.hr;

import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class DaysLoadedLambda extends Lambda implements Function1 {
    public final Ref.ObjectRef friendDays;
    public final ScheduleRepository repo;
    public final JSONObject picked;
    public final Ref.ObjectRef theirDate;
    public final TextView myDayView;
    public final Ref.ObjectRef myDate;
    public final TextView mateView;
    public final Ref.ObjectRef mate;
    public final TextView theirDayView;
    public final TextView detail;
    public final TextView submit;
    public DaysLoadedLambda(Ref.ObjectRef friendDays, ScheduleRepository repo, JSONObject picked, Ref.ObjectRef theirDate, TextView myDayView, Ref.ObjectRef myDate, TextView mateView, Ref.ObjectRef mate, TextView theirDayView, TextView detail, TextView submit) {
        super(1);
        this.friendDays = friendDays;
        this.repo = repo;
        this.picked = picked;
        this.theirDate = theirDate;
        this.myDayView = myDayView;
        this.myDate = myDate;
        this.mateView = mateView;
        this.mate = mate;
        this.theirDayView = theirDayView;
        this.detail = detail;
        this.submit = submit;
    }

    @Override
    public final Object invoke(Object value) {
        List days = (List) value;
        Intrinsics.checkNotNullParameter(days, "days");
        // The list is stored before the empty check, so an empty result also replaces any days
        // kept from an earlier lookup.
        this.friendDays.element = days;
        if (days.isEmpty()) {
            // The message text includes displayName of the picked coworker, so the dialog says
            // whose days were searched.
            ScheduleRepository.showDialog(repo, "เพื่อนคนนี้ไม่มีวันหยุดให้สลับ", "ไม่พบวันหยุดของ " + ScheduleRepository.displayName(picked) + " ตั้งแต่วันนี้ถึงสิ้นเดือนหน้า — ลองเลือกคนอื่น หรือให้หัวหน้าจัดตารางของเขาก่อน");
        } else {
            // Kind 0 is passed, but DayPickerLambda does the same work for every kind.
            repo.showDayPicker(days, new DayPickerLambda(theirDate, myDayView, myDate, mateView, mate, theirDayView, detail, submit, repo, 0));
        }
        return Unit.INSTANCE;
    }
}
