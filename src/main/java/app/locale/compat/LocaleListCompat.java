/*
 * Wraps a platform LocaleList behind LocaleListSource, so equality, hashing and text all delegate
 * to it. It also builds lists from comma-separated language tags, and null or empty input gives
 * the shared EMPTY instance.
 */
package app.locale.compat;

import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
    /**
     * Shared wrapper around the platform's empty list, returned by fromLanguageTags for null or
     * "".
     */
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListPlatform(LocaleList.getEmptyLocaleList()));
    public final LocaleListSource wrapped;

    public LocaleListCompat(LocaleListPlatform localeListPlatform) {
        this.wrapped = localeListPlatform;
    }

    public final boolean equals(Object other) {
        // Two wrappers match when their wrapped sources match; any other object, null included, is
        // unequal.
        if (other instanceof LocaleListCompat) {
            return this.wrapped.equals(((LocaleListCompat) other).wrapped);
        }
        return false;
    }

    public final int hashCode() {
        return this.wrapped.hashCode();
    }

    public final String toString() {
        return this.wrapped.toString();
    }

    public static LocaleListCompat fromLanguageTags(String list) {
        if (list != null && !list.isEmpty()) {
            // Limit -1 keeps trailing empties, so "en,fr," yields three tags and the last one is
            // empty.
            String[] tags = list.split(",", -1);
            int length = tags.length;
            Locale[] locales = new Locale[length];
            for (int i = 0; i < length; i++) {
                locales[i] = LocaleUtils.parseLanguageTag(tags[i]);
            }
            return new LocaleListCompat(new LocaleListPlatform(new LocaleList(locales)));
        }
        return EMPTY;
    }
}
