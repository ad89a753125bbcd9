/*
 * Recomputes the shop hint after each edit. afterTextChanged asks the activity to build the hint
 * and writes it into the stored view, while the before-change and on-change callbacks do nothing.
 */
package app.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.zunhr.MainActivity;

/** Sets the view's text to the activity's shop hint after each text change. */
public final class HostTextWatcher implements TextWatcher {
    public final TextView view;
    public final MainActivity activity;

    public HostTextWatcher(TextView view, MainActivity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        view.setText(activity.buildShopHint());
    }
}
