/*
 * Reacts to a dialog button according to the action given at construction and ignores which button
 * was pressed. Action 0 only invokes the owner's fallbackScanner callback. Any other action builds
 * a second AlertDialog on the owner's activity. Its positive button gets a DialogConfirmHandler
 * carrying that activity, the owner's repository, a fresh ActionHandler with mode 0, and code 1,
 * and its negative button has no listener.
 */
package app.hr;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.main.DialogConfirmHandler;
import app.punch.EmployeeBindingRepository;

/** Dialog button handler: action 0 closes the screen, any other asks before switching the device's user. */
public final class AppInfoDialogListener implements DialogInterface.OnClickListener {
    /**
     * Any value other than 0, negatives included, takes the confirmation path.
     */
    public final int action;
    public final AttendanceScreen owner;

    public AppInfoDialogListener(final AttendanceScreen owner, final int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        switch (action) {
            case 0: {
                // Closes the screen, back to the login screen, without asking again.
                owner.args.fallbackScanner.invoke();
                return;
            }
            default: {
                // This handler is not run here; it is only handed to the positive button's
                // DialogConfirmHandler.
                final ActionHandler actionHandler = new ActionHandler(owner, 0);
                final AppCompatActivity activity = owner.context;
                final EmployeeBindingRepository binding = owner.repository;
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("\u0e40\u0e1b\u0e25\u0e35\u0e48\u0e22\u0e19\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e19\u0e35\u0e49?");
                builder.setMessage("\u0e40\u0e04\u0e23\u0e37\u0e48\u0e2d\u0e07\u0e08\u0e30\u0e40\u0e25\u0e34\u0e01\u0e1c\u0e39\u0e01\u0e01\u0e31\u0e1a\u0e1a\u0e31\u0e0d\u0e0a\u0e35\u0e1b\u0e31\u0e08\u0e08\u0e38\u0e1a\u0e31\u0e19 \u0e41\u0e25\u0e49\u0e27\u0e43\u0e2b\u0e49\u0e04\u0e19\u0e16\u0e31\u0e14\u0e44\u0e1b\u0e43\u0e2a\u0e48 PIN \u0e02\u0e2d\u0e07\u0e15\u0e31\u0e27\u0e40\u0e2d\u0e07\n\u0e01\u0e32\u0e23\u0e15\u0e2d\u0e01\u0e1a\u0e31\u0e15\u0e23\u0e17\u0e35\u0e48\u0e2a\u0e48\u0e07\u0e44\u0e1b\u0e41\u0e25\u0e49\u0e27\u0e22\u0e31\u0e07\u0e2d\u0e22\u0e39\u0e48\u0e43\u0e19\u0e23\u0e30\u0e1a\u0e1a\u0e15\u0e32\u0e21\u0e40\u0e14\u0e34\u0e21");
                builder.setPositiveButton("\u0e40\u0e1b\u0e25\u0e35\u0e48\u0e22\u0e19\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49",
                        new DialogConfirmHandler(activity, binding, actionHandler, 1));
                // A null listener means this button only closes the confirmation dialog and leaves
                // the binding untouched.
                builder.setNegativeButton("\u0e22\u0e01\u0e40\u0e25\u0e34\u0e01", null);
                builder.show();
                return;
            }
        }
    }
}
