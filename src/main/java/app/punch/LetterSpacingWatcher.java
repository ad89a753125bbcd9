package app.punch;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Sets letter spacing to 0 while the field is empty and back to the given spacing once it has
 * text.
 */
public final class LetterSpacingWatcher implements TextWatcher {
    public final float letterSpacing;
    public final EditText textView;

    public LetterSpacingWatcher(float f, EditText editText) {
        this.letterSpacing = f;
        this.textView = editText;
    }

    @Override 
    public final void afterTextChanged(Editable s) {
        float f;
        boolean isEmpty = false;
        // Null counts as empty.
        if (s == null || s.length() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            f = 0.0f;
        } else {
            f = this.letterSpacing;
        }
        EditText editText = this.textView;
        // Calls the setter only when the spacing actually changes.
        if (editText.getLetterSpacing() != f) {
            editText.setLetterSpacing(f);
        }
    }

    @Override 
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override 
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
