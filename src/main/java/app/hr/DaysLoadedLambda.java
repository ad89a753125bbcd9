package app.hr;

import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;

import checks.Checks;
import functions.ChannelHandler;
import support.LambdaBase;
import support.ListenerHolder;
import z2.h_2;

public final class DaysLoadedLambda extends LambdaBase implements ChannelHandler {
    public final ListenerHolder daysHolder;
    public final ScheduleRepository host;
    public final JSONObject entry;
    public final ListenerHolder startHolder;
    public final TextView startView;
    public final ListenerHolder endHolder;
    public final TextView endView;
    public final ListenerHolder noteHolder;
    public final TextView totalView;
    public final TextView dateView;
    public final TextView statusView;
    public DaysLoadedLambda(ListenerHolder daysHolder, ScheduleRepository host, JSONObject entry, ListenerHolder startHolder, TextView startView, ListenerHolder endHolder, TextView endView, ListenerHolder noteHolder, TextView totalView, TextView dateView, TextView statusView) {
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
    public final Object invoke(Object p1) {
        List days = (List) p1;
        Checks.checkParameter(days, "days");
        // The list is stored even when empty, so days from an earlier pick never stay behind.
        this.daysHolder.value = days;
        // With no days, a dialog naming the employee is shown and the picker never opens.
        if (days.isEmpty()) {
            ScheduleRepository.showDialog(host, "เพื่อนคนนี้ไม่มีวันหยุดให้สลับ", "ไม่พบวันหยุดของ " + ScheduleRepository.displayName(entry) + " ตั้งแต่วันนี้ถึงสิ้นเดือนหน้า — ลองเลือกคนอื่น หรือให้หัวหน้าจัดตารางของเขาก่อน");
        } else {
            ScheduleRepository repository = host;
            // Arguments fill DayPickerLambda's constructor by position, so startHolder becomes its
            // dayHolder and receives the picked text.
            repository.showNamePicker(days, new DayPickerLambda(startHolder, startView, endHolder, endView, noteHolder, totalView, dateView, statusView, repository, 0));
        }
        return h_2.a;
    }
}
