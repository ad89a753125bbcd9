package app.locale.compat;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Equality, hash and text all come from the wrapped list, so two wrappers over equal lists are
 * equal.
 */
public final class LocaleListCompat {
    public static final LocaleListCompat EMPTY = new LocaleListCompat(new LocaleListPlatform(LocaleList.getEmptyLocaleList()));
    public final LocaleListSource wrapped;

    public LocaleListCompat(LocaleListPlatform localeListPlatform) {
        this.wrapped = localeListPlatform;
    }

    public final boolean equals(Object obj) {
        if (obj instanceof LocaleListCompat) {
            return this.wrapped.equals(((LocaleListCompat) obj).wrapped);
        }
        return false;
    }

    public final int hashCode() {
        return this.wrapped.hashCode();
    }

    public final String toString() {
        return this.wrapped.toString();
    }

    /**
     * A null or empty string returns the shared EMPTY instance.
     */
    public static LocaleListCompat fromLanguageTags(String str) {
        if (str != null && !str.isEmpty()) {
            // A limit of -1 keeps trailing empty entries. For example, "en,fr," yields three tags,
            // the last one empty.
            String[] split = str.split(",", -1);
            int length = split.length;
            Locale[] locales = new Locale[length];
            for (int i = 0; i < length; i++) {
                locales[i] = LocaleUtils.parseLanguageTag(split[i]);
            }
            return new LocaleListCompat(new LocaleListPlatform(new LocaleList(locales)));
        }
        return EMPTY;
    }
}
