package app.hr;

import functions.ClickAction;
import k3.l_2;
import state.BooleanState;
import state.StateSource;
import support.LambdaBase;
import support.ListenerHolder;
import z2.h_2;

public final class SaveAction extends LambdaBase implements ClickAction {
    public final l_2 sourceRef;
    public final CameraScanner result;
    public final StateSource items;
    public final ListenerHolder employees;
    /**
     * The BooleanState is kept as a StateSource. All four values are fixed at construction.
     */
    public SaveAction(l_2 source, CameraScanner saver, BooleanState state, ListenerHolder holder) {
        super(0);
        this.sourceRef = source;
        this.result = saver;
        this.items = state;
        this.employees = holder;
    }

    @Override
    public final Object invoke() {
        CameraScanner saver = this.result;
        StateSource state = this.items;
        // Every invocation passes the same captured objects to finish, with null as the last
        // argument.
        CameraScanner.finish(this.sourceRef, saver, state, this.employees, null);
        return h_2.a;
    }
}
