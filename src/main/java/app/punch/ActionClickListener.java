/*
 * Forwards a view click to a stored callback, with action choosing the variant: some variants
 * first play VIRTUAL_KEY haptic feedback, and the rest call straight through. Each branch
 * null-checks the callback before invoking it, so a null target throws on click, not at
 * construction.
 */
package app.punch;

import android.view.HapticFeedbackConstants;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Picks the onClick branch: 2, 3 and any value outside 0 to 6 add haptic feedback, while 0, 1,
     * 4, 5 and 6 only invoke target.
     */
    public final int action;
    public final Function0 target;

    public ActionClickListener(Function0 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Function0 callback = this.target;
        switch (this.action) {
            case 0: {
                // Throws if target is null; the label is only the name used in that exception's
                // message.
                Intrinsics.checkNotNullParameter(callback, "$action");
                callback.invoke();
                return;
            }
            case 1: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                return;
            }
            case 2: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                // Feedback comes before the callback, so it fires even if the callback throws.
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                callback.invoke();
                return;
            }
            case 3: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                callback.invoke();
                return;
            }
            case 4: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                return;
            }
            case 5: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                return;
            }
            case 6: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                callback.invoke();
                return;
            }
            // Any unlisted action value, negatives included, lands here and behaves like 2 and 3.
            default: {
                Intrinsics.checkNotNullParameter(callback, "$onClick");
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                callback.invoke();
                return;
            }
        }
    }
}
