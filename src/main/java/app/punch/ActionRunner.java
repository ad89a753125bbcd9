package app.punch;

/**
 * Wraps a no-argument action. Every kind runs it once and returns z2.h_2.a.
 */
public final /* synthetic */ class ActionRunner extends k3.i_2 implements j3.a_2 {
    public final /* synthetic */ j3.a_2 action;
    public final /* synthetic */ int kind;

    @Override
    public final Object c() {
        z2.h_2 unit = z2.h_2.a;
        j3.a_2 clickAction = this.action;
        int i = this.kind;
        switch (i) {
            case 0:
                clickAction.c();
                return unit;
            default:
                clickAction.c();
                return unit;
        }
    }

    public ActionRunner(j3.a_2 clickAction, int i) {
        super(0);
        this.kind = i;
        this.action = clickAction;
    }
}
