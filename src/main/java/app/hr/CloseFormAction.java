/*
 * Function0 callback bound to a LeaveScreen: invoking it runs notifyOwner, which reaches the
 * screen's host as an AttendanceScreen, calls refresh, and then returns Unit.
 */
package app.hr;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Lambda that asks the owner's host screen to refresh; every kind does the same.
 */
public final class CloseFormAction extends Lambda implements Function0 {
    public final int kind;
    public final LeaveScreen owner;
    public CloseFormAction(LeaveScreen owner, int kind) {
        super(0);
        this.kind = kind;
        this.owner = owner;
    }

    public final void notifyOwner() {
        // The cast throws ClassCastException when owner.host is any other type, whatever kind
        // holds.
        switch (kind) {
            case 0:
                ((AttendanceScreen) owner.host).refresh();
                return;
            case 1:
                ((AttendanceScreen) owner.host).refresh();
                return;
            default:
                ((AttendanceScreen) owner.host).refresh();
                return;
        }
    }

    @Override
    public final Object invoke() {
        // kind is stored but changes nothing here, so any int behaves alike.
        switch (kind) {
            case 0:
                notifyOwner();
                break;
            case 1:
                notifyOwner();
                break;
            default:
                notifyOwner();
                break;
        }
        return Unit.INSTANCE;
    }
}
