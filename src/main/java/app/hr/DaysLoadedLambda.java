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
    public final Ref.ObjectRef daysHolder;
    public final ScheduleRepository host;
    public final JSONObject entry;
    public final Ref.ObjectRef startHolder;
    public final TextView startView;
    public final Ref.ObjectRef endHolder;
    public final TextView endView;
    public final Ref.ObjectRef noteHolder;
    public final TextView totalView;
    public final TextView dateView;
    public final TextView statusView;
    public DaysLoadedLambda(Ref.ObjectRef daysHolder, ScheduleRepository host, JSONObject entry, Ref.ObjectRef startHolder, TextView startView, Ref.ObjectRef endHolder, TextView endView, Ref.ObjectRef noteHolder, TextView totalView, TextView dateView, TextView statusView) {
        super(1);
        this.daysHolder = daysHolder;
        this.host = host;
        this.entry = entry;
        this.startHolder = startHolder;
        this.startView = startView;
        this.endHolder = endHolder;
        this.endView = endView;
        this.noteHolder = noteHolder;
        this.totalView = totalView;
        this.dateView = dateView;
        this.statusView = statusView;
    }

    @Override
    public final Object invoke(Object value) {
        List days = (List) value;
        Intrinsics.checkNotNullParameter(days, "days");
        // The list is stored even when empty, so days from an earlier pick never stay behind.
        this.daysHolder.element = days;
        // With no days, a dialog naming the employee is shown and the picker never opens.
        if (days.isEmpty()) {
            ScheduleRepository.showDialog(host, "เพื่อนคนนี้ไม่มีวันหยุดให้สลับ", "ไม่พบวันหยุดของ " + ScheduleRepository.displayName(entry) + " ตั้งแต่วันนี้ถึงสิ้นเดือนหน้า — ลองเลือกคนอื่น หรือให้หัวหน้าจัดตารางของเขาก่อน");
        } else {
            // Arguments fill DayPickerLambda's constructor by position, so startHolder becomes its
            // dayHolder and receives the picked text.
            host.showNamePicker(days, new DayPickerLambda(startHolder, startView, endHolder, endView, noteHolder, totalView, dateView, statusView, host, 0));
        }
        return Unit.INSTANCE;
    }
}
