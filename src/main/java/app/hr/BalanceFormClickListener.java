/*
 * Turns clicks on the leave form into picker dialogs, according to a mode fixed at construction.
 * Each instance holds the same form state, mutable Ref boxes plus the form's views, and hands all
 * of it to the TypePickListener or FormUpdateLambda it builds. Any value one of them stores
 * through a shared Ref is therefore what a later click here reads. Mode 0 builds one labelled item
 * per leave type from types and balances, mode 1 opens a date picker at endMs, and the other modes
 * open a time picker. The four constructors differ only in parameter order and the mode they set.
 */
package app.hr;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import app.punch.DateFormatter;
import app.util.JsonUtil;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Ref;
import org.json.JSONObject;

/**
 * Click handlers of the leave form, chosen by {@code mode}: 0 opens the leave type list,
 * 1 the date picker, 2 and 3 the time pickers. The shared fields are named after their
 * role in mode 0; the other constructors pass some of the refs in a different order.
 */
public final class BalanceFormClickListener implements View.OnClickListener {
    /**
     * Set only by the choice of constructor. Modes 0, 1 and 2 have their own branches in onClick,
     * and 3 falls to the default branch, as any other value would.
     */
    public final int mode;
    /**
     * This is a raw list that mode 0 iterates as JSONObject, so an element of another type throws
     * ClassCastException on that click. Item i of the type dialog is built from element i, so the
     * dialog's item positions follow this list's order.
     */
    public final List types;
    public final LeaveScreen owner;
    /**
     * Searched by LeaveScreen.findBalance with each type's id; a type with no match gets a label
     * with no balance suffix.
     */
    public final List balances;
    /**
     * The Ref fields are shared boxes, not values. The same instances are forwarded, so reading
     * element at click time sees the latest value stored by any holder. Copying element into a
     * plain field would freeze it at construction.
     */
    public final Ref.IntRef typeIndex;
    /**
     * Read only in mode 1, where it picks both the dialog title and the FormUpdateLambda
     * constructor.
     */
    public final Ref.BooleanRef timeMode;
    /**
     * Read in mode 1 as the date picker's starting value in both branches.
     */
    public final Ref.LongRef endMs;
    public final Ref.LongRef startMs;
    /**
     * This view and the views below are never touched here; they are only forwarded to the
     * listeners built in onClick.
     */
    public final TextView typeButton;
    public final TextView balanceLine;
    public final LinearLayout modeBox;
    public final TextView fullOnlyLine;
    public final TextView dateLabel;
    public final TextView rangeButton;
    public final TextView halfLabel;
    public final LinearLayout halfLine;
    public final LinearLayout timeBox;
    public final TextView startTimeButton;
    public final Ref.IntRef startTimeMin;
    public final TextView endTimeButton;
    public final Ref.IntRef endTimeMin;
    public final TextView totalLine;
    public final TextView warnLine;
    public final TextView submit;
    /**
     * refreshRef, startHalf and endHalf are likewise only forwarded; nothing here reads their
     * element.
     */
    public final Ref.ObjectRef refreshRef;
    public final Ref.ObjectRef startHalf;
    public final Ref.ObjectRef endHalf;

    /**
     * Mode 0 constructor. Its leading List parameter is what separates it from the mode 1
     * constructor, which starts with a BooleanRef.
     */
    public BalanceFormClickListener(List types, LeaveScreen owner, List balances, Ref.IntRef typeIndex, Ref.BooleanRef timeMode,
            Ref.LongRef endMs, Ref.LongRef startMs, TextView typeButton, TextView balanceLine, LinearLayout modeBox,
            TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine,
            LinearLayout timeBox, TextView startTimeButton, Ref.IntRef startTimeMin, TextView endTimeButton,
            Ref.IntRef endTimeMin, TextView totalLine, TextView warnLine, TextView submit, Ref.ObjectRef refreshRef,
            Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
        this.mode = 0;
        this.types = types;
        this.owner = owner;
        this.balances = balances;
        this.typeIndex = typeIndex;
        this.timeMode = timeMode;
        this.endMs = endMs;
        this.startMs = startMs;
        this.typeButton = typeButton;
        this.balanceLine = balanceLine;
        this.modeBox = modeBox;
        this.fullOnlyLine = fullOnlyLine;
        this.dateLabel = dateLabel;
        this.rangeButton = rangeButton;
        this.halfLabel = halfLabel;
        this.halfLine = halfLine;
        this.timeBox = timeBox;
        this.startTimeButton = startTimeButton;
        this.startTimeMin = startTimeMin;
        this.endTimeButton = endTimeButton;
        this.endTimeMin = endTimeMin;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Mode 1 constructor. Each field holds whatever was passed in its named position, so callers
     * must follow this order, not the mode 0 one.
     */
    public BalanceFormClickListener(Ref.BooleanRef timeMode, LeaveScreen owner, Ref.LongRef endMs, Ref.LongRef startMs, List types,
            Ref.IntRef typeIndex, TextView typeButton, TextView balanceLine, LinearLayout modeBox, TextView fullOnlyLine,
            TextView dateLabel, TextView rangeButton, TextView halfLabel, LinearLayout halfLine, LinearLayout timeBox,
            TextView startTimeButton, Ref.IntRef startTimeMin, TextView endTimeButton, Ref.IntRef endTimeMin,
            TextView totalLine, TextView warnLine, TextView submit, List balances, Ref.ObjectRef refreshRef,
            Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
        this.mode = 1;
        this.timeMode = timeMode;
        this.owner = owner;
        this.endMs = endMs;
        this.startMs = startMs;
        this.types = types;
        this.typeIndex = typeIndex;
        this.typeButton = typeButton;
        this.balanceLine = balanceLine;
        this.modeBox = modeBox;
        this.fullOnlyLine = fullOnlyLine;
        this.dateLabel = dateLabel;
        this.rangeButton = rangeButton;
        this.halfLabel = halfLabel;
        this.halfLine = halfLine;
        this.timeBox = timeBox;
        this.startTimeButton = startTimeButton;
        this.startTimeMin = startTimeMin;
        this.endTimeButton = endTimeButton;
        this.endTimeMin = endTimeMin;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Mode 2 constructor. It shares its first seventeen parameters with the mode 3 constructor.
     * Only the order of endTimeButton and endTimeMin after startTimeButton tells them apart, so
     * swapping those two arguments at a call site silently builds the other mode.
     */
    public BalanceFormClickListener(LeaveScreen owner, Ref.IntRef typeIndex, List types, Ref.IntRef startTimeMin,
            Ref.BooleanRef timeMode, Ref.LongRef endMs, Ref.LongRef startMs, TextView typeButton, TextView balanceLine,
            LinearLayout modeBox, TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel,
            LinearLayout halfLine, LinearLayout timeBox, TextView startTimeButton, TextView endTimeButton,
            Ref.IntRef endTimeMin, TextView totalLine, TextView warnLine, TextView submit, List balances,
            Ref.ObjectRef refreshRef, Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
        this.mode = 2;
        this.owner = owner;
        this.typeIndex = typeIndex;
        this.types = types;
        this.startTimeMin = startTimeMin;
        this.timeMode = timeMode;
        this.endMs = endMs;
        this.startMs = startMs;
        this.typeButton = typeButton;
        this.balanceLine = balanceLine;
        this.modeBox = modeBox;
        this.fullOnlyLine = fullOnlyLine;
        this.dateLabel = dateLabel;
        this.rangeButton = rangeButton;
        this.halfLabel = halfLabel;
        this.halfLine = halfLine;
        this.timeBox = timeBox;
        this.startTimeButton = startTimeButton;
        this.endTimeButton = endTimeButton;
        this.endTimeMin = endTimeMin;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    /**
     * Mode 3 constructor. If its signature became identical to the mode 2 one, the class would no
     * longer compile.
     */
    public BalanceFormClickListener(LeaveScreen owner, Ref.IntRef typeIndex, List types, Ref.IntRef startTimeMin,
            Ref.BooleanRef timeMode, Ref.LongRef endMs, Ref.LongRef startMs, TextView typeButton, TextView balanceLine,
            LinearLayout modeBox, TextView fullOnlyLine, TextView dateLabel, TextView rangeButton, TextView halfLabel,
            LinearLayout halfLine, LinearLayout timeBox, TextView startTimeButton, Ref.IntRef endTimeMin,
            TextView endTimeButton, TextView totalLine, TextView warnLine, TextView submit, List balances,
            Ref.ObjectRef refreshRef, Ref.ObjectRef startHalf, Ref.ObjectRef endHalf) {
        this.mode = 3;
        this.owner = owner;
        this.typeIndex = typeIndex;
        this.types = types;
        this.startTimeMin = startTimeMin;
        this.timeMode = timeMode;
        this.endMs = endMs;
        this.startMs = startMs;
        this.typeButton = typeButton;
        this.balanceLine = balanceLine;
        this.modeBox = modeBox;
        this.fullOnlyLine = fullOnlyLine;
        this.dateLabel = dateLabel;
        this.rangeButton = rangeButton;
        this.halfLabel = halfLabel;
        this.halfLine = halfLine;
        this.timeBox = timeBox;
        this.startTimeButton = startTimeButton;
        this.endTimeMin = endTimeMin;
        this.endTimeButton = endTimeButton;
        this.totalLine = totalLine;
        this.warnLine = warnLine;
        this.submit = submit;
        this.balances = balances;
        this.refreshRef = refreshRef;
        this.startHalf = startHalf;
        this.endHalf = endHalf;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is ignored; the result depends only on mode and on the current contents
        // of the Refs.
        switch (mode) {
            case 0: {
                // One list entry per leave type, with the remaining balance appended
                ArrayList<String> labels = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(types, 10));
                for (JSONObject type : (List<JSONObject>) types) {
                    // A type with no id is looked up as id 0.
                    JSONObject balance = LeaveScreen.findBalance(balances, type.optLong("id", 0L));
                    String suffix;
                    if (balance == null) {
                        suffix = "";
                    } else if (balance.optBoolean("unlimited", false)) {
                        suffix = " \u00b7 \u0e44\u0e21\u0e48\u0e08\u0e33\u0e01\u0e31\u0e14";
                    } else {
                        // A missing remaining field is not left out; it is shown as formatHours of
                        // 0.0.
                        suffix = " \u00b7 \u0e40\u0e2b\u0e25\u0e37\u0e2d "
                                + DateFormatter.formatHours(balance.optDouble("remaining", 0.0)) + " \u0e27\u0e31\u0e19";
                    }
                    String name = JsonUtil.optStringOrNull(type, "name");
                    // A type whose name comes back null still yields one item with a fixed
                    // fallback label. For example, {"id":7} with an unlimited balance becomes the
                    // fallback label followed by the unlimited suffix.
                    if (name == null) {
                        name = "\u0e25\u0e32";
                    }
                    labels.add(name + suffix);
                }
                // An empty types list gives an empty array, and the dialog still opens, showing
                // only its title.
                String[] items = labels.toArray(new String[0]);
                AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
                builder.setTitle("\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e1b\u0e23\u0e30\u0e40\u0e20\u0e17\u0e01\u0e32\u0e23\u0e25\u0e32");
                // These arguments follow the same order as the mode 2 constructor here: owner,
                // typeIndex, types, startTimeMin, and so on, with endTimeButton before endTimeMin.
                builder.setItems(items,
                        new TypePickListener(owner, typeIndex, types, startTimeMin, timeMode, endMs, startMs,
                                typeButton, balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel,
                                halfLine, timeBox, startTimeButton, endTimeButton, endTimeMin, totalLine, warnLine,
                                submit, balances, refreshRef, startHalf, endHalf));
                builder.show();
                return;
            }
            case 1: {
                // Both branches open the picker at endMs.element and differ only in title and in the
                // FormUpdateLambda constructor. The trailing 0 and the order of owner, types and
                // typeIndex choose which constructor runs, so keep that order when editing either
                // branch.
                if (timeMode.element) {
                    // timeMode.element is read at the moment of the click, so a change stored by
                    // an earlier picker already picks the branch.
                    owner.showDatePicker(endMs.element, "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e25\u0e32",
                            new FormUpdateLambda(endMs, startMs, types, typeIndex, owner, timeMode, typeButton,
                                    balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine,
                                    timeBox, startTimeButton, startTimeMin, endTimeButton, endTimeMin, totalLine,
                                    warnLine, submit, balances, refreshRef, startHalf, endHalf, 0));
                } else {
                    owner.showDatePicker(endMs.element,
                            "\u0e40\u0e25\u0e37\u0e2d\u0e01\u0e27\u0e31\u0e19\u0e40\u0e23\u0e34\u0e48\u0e21\u0e25\u0e32",
                            new FormUpdateLambda(endMs, startMs, owner, types, typeIndex, timeMode, typeButton,
                                    balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine,
                                    timeBox, startTimeButton, startTimeMin, endTimeButton, endTimeMin, totalLine,
                                    warnLine, submit, balances, refreshRef, startHalf, endHalf));
                }
                return;
            }
            // Modes 2 and 3 both start the time picker from typeIndex.element. In these modes that
            // is the IntRef the caller passed second to the mode 2 or mode 3 constructor, read at
            // click time.
            case 2: {
                // This call matches the default branch except that endTimeButton comes before
                // endTimeMin. That order alone selects a different FormUpdateLambda constructor.
                owner.showTimePicker(typeIndex.element,
                        new FormUpdateLambda(typeIndex, types, startTimeMin, owner, timeMode, endMs, startMs, typeButton,
                                balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine,
                                timeBox, startTimeButton, endTimeButton, endTimeMin, totalLine, warnLine, submit,
                                balances, refreshRef, startHalf, endHalf));
                return;
            }
            // Mode 3 and any value other than 0, 1 or 2 land here.
            default: {
                owner.showTimePicker(typeIndex.element,
                        new FormUpdateLambda(typeIndex, types, startTimeMin, owner, timeMode, endMs, startMs, typeButton,
                                balanceLine, modeBox, fullOnlyLine, dateLabel, rangeButton, halfLabel, halfLine,
                                timeBox, startTimeButton, endTimeMin, endTimeButton, totalLine, warnLine, submit,
                                balances, refreshRef, startHalf, endHalf));
                return;
            }
        }
    }
}
