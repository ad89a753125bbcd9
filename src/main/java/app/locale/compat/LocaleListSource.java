package app.locale.compat;

/**
 * The one member of androidx.core.os.LocaleListInterface that this package uses.
 */
public interface LocaleListSource {
    Object getLocales();
}
