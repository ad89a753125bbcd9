/*
 * Defines the app's fixed colour constants and one lookup. The static block builds the base
 * colours with Color.rgb, which sets full opacity, and then assigns the remaining names as aliases
 * of those bases, so each alias shares its base's int value. softTintFor maps a strong colour to
 * its pale companion by comparing int values.
 */
package app.punch;

import android.graphics.Color;

public abstract class Palette {
    public static final int ACCENT;
    public static final int ACCENT_BRIGHT;
    public static final int ACCENT_DARK;
    public static final int ACCENT_SOFT;
    public static final int ACCENT_TEXT;
    public static final int BACKGROUND;
    public static final int BADGE_BACKGROUND;
    public static final int BADGE_TEXT;
    public static final int BORDER;
    public static final int BORDER_STRONG;
    public static final int BUTTON;
    public static final int CARD;
    public static final int DANGER;
    public static final int DANGER_SOFT;
    public static final int DIVIDER;
    public static final int GOLD;
    public static final int INDICATOR;
    public static final int INFO;
    public static final int INFO_SOFT;
    public static final int MUTED;
    public static final int NEUTRAL_SOFT;
    public static final int ON_PRIMARY;
    public static final int OUTLINE;
    public static final int SCRIM;
    public static final int SUCCESS;
    public static final int SUCCESS_SOFT;
    public static final int SURFACE;
    public static final int TEXT;
    public static final int TEXT_DISABLED;
    public static final int TEXT_MUTED;
    public static final int TEXT_PRIMARY;
    public static final int TEXT_SECONDARY;
    public static final int TRACK;
    public static final int WARNING;
    public static final int WARNING_SOFT;
    public static final int WHITE;

    /**
     * Colours are matched by int value, so an alias counts as its base: BADGE_BACKGROUND equals
     * DANGER and returns DANGER_SOFT, and ACCENT_BRIGHT or ACCENT_DARK also return ACCENT_SOFT.
     * Any colour not listed, such as TEXT_PRIMARY, falls through to NEUTRAL_SOFT.
     */
    public static final int softTintFor(int color) {
        if (color == SUCCESS) {
            return SUCCESS_SOFT;
        }
        if (color == WARNING) {
            return WARNING_SOFT;
        }
        if (color == DANGER) {
            return DANGER_SOFT;
        }
        if (color == ACCENT || color == ACCENT_BRIGHT || color == ACCENT_DARK) {
            return ACCENT_SOFT;
        }
        return color == INFO ? INFO_SOFT : NEUTRAL_SOFT;
    }

    static {
        BACKGROUND = Color.rgb(243, 244, 246);
        SURFACE = Color.rgb(244, 245, 247);
        // -1 is 0xFFFFFFFF, which is opaque white; ON_PRIMARY uses the same value.
        WHITE = -1;
        BORDER = Color.rgb(229, 231, 235);
        BORDER_STRONG = Color.rgb(203, 208, 216);
        TEXT_PRIMARY = Color.rgb(17, 24, 39);
        TEXT_SECONDARY = Color.rgb(75, 85, 99);
        TEXT_MUTED = Color.rgb(107, 114, 128);
        ON_PRIMARY = -1;
        ACCENT = Color.rgb(224, 67, 0);
        ACCENT_BRIGHT = Color.rgb(242, 73, 0);
        ACCENT_DARK = Color.rgb(184, 58, 0);
        WARNING = Color.rgb(180, 83, 9);
        SUCCESS = Color.rgb(21, 128, 61);
        DANGER = Color.rgb(220, 38, 38);
        INFO = Color.rgb(29, 78, 216);
        ACCENT_SOFT = Color.rgb(255, 241, 232);
        SUCCESS_SOFT = Color.rgb(232, 247, 237);
        WARNING_SOFT = Color.rgb(255, 246, 229);
        DANGER_SOFT = Color.rgb(254, 236, 236);
        INFO_SOFT = Color.rgb(235, 241, 255);
        NEUTRAL_SOFT = Color.rgb(241, 243, 246);
        // SCRIM is the only colour here below full opacity: alpha 150 of 255 over TEXT_PRIMARY's
        // rgb.
        SCRIM = Color.argb(150, 17, 24, 39);
        // Aliases come after the bases they copy, because the compiler rejects reading a blank
        // final static by simple name before it is assigned. Changing a base changes every alias
        // of it; for example, BORDER also sets DIVIDER and TRACK.
        TEXT = TEXT_PRIMARY;
        MUTED = TEXT_MUTED;
        TEXT_DISABLED = TEXT_MUTED;
        CARD = WHITE;
        BUTTON = WHITE;
        ACCENT_TEXT = ON_PRIMARY;
        GOLD = WARNING_SOFT;
        DIVIDER = BORDER;
        INDICATOR = ACCENT_SOFT;
        BADGE_TEXT = WHITE;
        BADGE_BACKGROUND = DANGER;
        TRACK = BORDER;
        OUTLINE = BORDER_STRONG;
    }
}
