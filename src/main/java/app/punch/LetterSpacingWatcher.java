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
    public final EditText editText;

    public LetterSpacingWatcher(float letterSpacing, EditText editText) {
        this.letterSpacing = letterSpacing;
        this.editText = editText;
    }

    @Override 
    public final void afterTextChanged(Editable s) {
        float spacing;
        boolean isEmpty = false;
        // Null counts as empty.
        if (s == null || s.length() == 0) {
            isEmpty = true;
        }
        if (isEmpty) {
            spacing = 0.0f;
        } else {
            spacing = this.letterSpacing;
        }
        // Calls the setter only when the spacing actually changes.
        if (this.editText.getLetterSpacing() != spacing) {
            this.editText.setLetterSpacing(spacing);
        }
    }

    @Override 
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override 
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
