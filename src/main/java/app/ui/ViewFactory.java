package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The basic views every screen is built from, made in code. Sizes passed in are dp, text sizes
 * are sp.
 */
public final class ViewFactory {
    private ViewFactory() {
    }

    /** Converts dp to whole pixels for this screen's density. */
    public static int dp(Context context, int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public static TextView text(Context context, String text, float sizeSp, int color, boolean bold) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        view.setTextColor(color);
        if (bold) {
            view.setTypeface(Typeface.DEFAULT_BOLD);
        }
        return view;
    }

    /** A bold text without extra font padding, for titles and large figures. */
    public static TextView headline(Context context, String text, float sizeSp, int color) {
        TextView view = text(context, text, sizeSp, color, true);
        view.setIncludeFontPadding(false);
        return view;
    }

    /** A free-text field that may wrap onto more lines, for reasons and notes. */
    public static EditText input(Context context, String hint) {
        return input(context, hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    }

    /**
     * A field with the given InputType flags. Flags without a class, such as
     * TYPE_TEXT_VARIATION_URI, are taken as text of that variation. Without the multi-line flag
     * the field keeps to one line.
     */
    public static EditText input(Context context, String hint, int inputType) {
        if ((inputType & InputType.TYPE_MASK_CLASS) == 0) {
            inputType |= InputType.TYPE_CLASS_TEXT;
        }
        EditText view = new EditText(context);
        view.setHint(hint);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        view.setInputType(inputType);
        return view;
    }

    /** A filled rounded rectangle with an optional 1dp outline; a large radius gives a pill. */
    public static Drawable roundedBackground(Context context, int fillColor, float radiusDp, Integer strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setCornerRadius(radiusDp * context.getResources().getDisplayMetrics().density);
        if (strokeColor != null) {
            drawable.setStroke(dp(context, 1), strokeColor);
        }
        return drawable;
    }

    /** The drawable tinted with one colour, sized sizeDp square. */
    public static ImageView icon(Context context, int drawableRes, int tint, int sizeDp) {
        ImageView view = new ImageView(context);
        view.setImageResource(drawableRes);
        view.setColorFilter(tint);
        view.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = dp(context, sizeDp);
        view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        return view;
    }
}
