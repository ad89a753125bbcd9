/*
 * Parses language tags and decides whether two locales count as equivalent. Equivalence needs the
 * same language and excludes the two pseudo-locales. It then compares the likely scripts from ICU,
 * or the countries when no script is derived.
 */
package app.locale.compat;

import java.util.Locale;

import android.icu.util.ULocale;

public abstract class LocaleUtils {
    /**
     * en-XA and ar-XB; areLocalesEquivalent lets a locale equal to either match only itself.
     */
    public static final Locale[] PSEUDO_LOCALES = {new Locale("en", "XA"), new Locale("ar", "XB")};

    public static Locale parseLanguageTag(String languageTag) {
        return Locale.forLanguageTag(languageTag);
    }

    public static boolean areLocalesEquivalent(Locale locale, Locale otherLocale) {
        boolean lhsNotPseudo;
        if (locale.equals(otherLocale)) {
            return true;
        }
        // Different languages never match, whatever their script or country.
        boolean sameLanguage = locale.getLanguage().equals(otherLocale.getLanguage());
        boolean rhsNotPseudo = false;
        if (!sameLanguage) {
            return false;
        }
        Locale[] pseudoLocales = PSEUDO_LOCALES;
        int length = pseudoLocales.length;
        int i = 0;
        // lhsNotPseudo ends false when locale equals an entry of PSEUDO_LOCALES and true when none
        // does; equal locales already returned true above, so a pseudo-locale matches only itself.
        while (true) {
            if (i < length) {
                if (pseudoLocales[i].equals(locale)) {
                    lhsNotPseudo = false;
                    break;
                }
                i++;
            } else {
                lhsNotPseudo = true;
                break;
            }
        }
        if (!lhsNotPseudo) {
            return false;
        }
        int otherLength = pseudoLocales.length;
        int j = 0;
        while (true) {
            if (j < otherLength) {
                if (pseudoLocales[j].equals(otherLocale)) {
                    rhsNotPseudo = false;
                    break;
                }
                j++;
            } else {
                rhsNotPseudo = true;
                break;
            }
        }
        if (!rhsNotPseudo) {
            return false;
        }
        // addLikelySubtags fills in the usual script, so en and en-US both resolve to Latn and
        // match. When no script comes out, the countries decide, and an empty country on the left
        // matches any country on the right.
        String script = ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript();
        if (script.isEmpty()) {
            String country = locale.getCountry();
            if (country.length() != 0) {
                return country.equals(otherLocale.getCountry());
            }
            return true;
        }
        return script.equals(ULocale.addLikelySubtags(ULocale.forLocale(otherLocale)).getScript());
    }
}
