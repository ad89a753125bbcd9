package app.punch;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * One-argument callback whose kind selects what the value updates. The types of target and extra
 * depend on kind.
 */
public final /* synthetic */ class ScreenUpdateAction extends k3.i_2 implements j3.l_2 {
    public final /* synthetic */ Object target;
    public final /* synthetic */ Object extra;
    public final /* synthetic */ int kind;

    @Override
    public final Object i(Object value) {
        z2.h_2 unit = z2.h_2.a;
        int i = this.kind;
        switch (i) {
            case 0:
                // kind 0: busy disables the button and shows the bar. 0 is View.VISIBLE and 8 is
                // View.GONE.
                boolean busy = ((Boolean) value).booleanValue();
                ((TextView) this.target).setEnabled(!busy);
                ((ProgressBar) this.extra).setVisibility(busy ? 0 : 8);
                return unit;
            case 1:
                ((k3.l_2) this.target).b = ((Number) value).intValue() == 1;
                Object refresh = ((k3.o_2) this.extra).b;
                if (refresh != null) {
                    ((j3.a_2) refresh).c();
                    return unit;
                }
                d3.f_2.r("refreshRef");
                throw null;
            case 2:
                // kind 2: the holder gets the time before the label is set, so both show the same
                // value.
                long time = ((Number) value).longValue();
                ((k3.n_2) this.extra).b = time;
                ((TextView) this.target).setText(TimeUtils.formatTime(time));
                return unit;
            default:
                // Kinds 3 and above take a Throwable. It is only cast, never used, so a
                // non-Throwable argument fails here.
                Throwable t = (Throwable) value;
                switch (i) {
                    case 3:
                        ((s3.d_2) this.target).d.removeCallbacks((Runnable) this.extra);
                        break;
                    default:
                        ((y3.d_2) this.target).d(this.extra);
                        break;
                }
                return unit;
        }
    }

    /**
     * Used only for kind 2, with the holder in extra and the label in target.
     */
    public /* synthetic */ ScreenUpdateAction(k3.n_2 longHolder, TextView textView) {
        super(1);
        this.kind = 2;
        this.extra = longHolder;
        this.target = textView;
    }

    public ScreenUpdateAction(Object target, int i, Object extra) {
        super(1);
        this.kind = i;
        this.target = target;
        this.extra = extra;
    }
}
