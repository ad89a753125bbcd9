package app.punch;

/**
 * No-argument action that does nothing and returns z2.h_2.a.
 */
public final class StepAction extends k3.i_2 implements j3.a_2 {
    public static final StepAction TWO;
    public static final StepAction ONE;
    public static final StepAction ZERO = new StepAction(0);

    @Override
    public final Object c() {
        return z2.h_2.a;
    }

    static {
        TWO = new StepAction(2);
        ONE = new StepAction(1);
    }

    public StepAction(int i) {
        super(0);
    }
}
