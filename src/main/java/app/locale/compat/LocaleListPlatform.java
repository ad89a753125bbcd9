/*
 * Holds an android.os.LocaleList and exposes it through LocaleListSource, delegating hashCode and
 * toString to it.
 */
package app.locale.compat;

import android.os.LocaleList;

public final class LocaleListPlatform implements LocaleListSource {
    public final LocaleList localeList;

    /**
     * localeList must be an android.os.LocaleList; any other type throws ClassCastException here.
     */
    public LocaleListPlatform(Object localeList) {
        this.localeList = (LocaleList) localeList;
    }

    public final boolean equals(Object other) {
        // The argument must implement LocaleListSource; its getLocales result is compared with the
        // held list.
        return this.localeList.equals(((LocaleListSource) other).getLocales());
    }

    /**
     * Returns the held LocaleList itself, typed as Object.
     */
    public final Object getLocales() {
        return this.localeList;
    }

    public final int hashCode() {
        return this.localeList.hashCode();
    }

    public final String toString() {
        return this.localeList.toString();
    }
}
