package app.hr;

/** What a location lookup gives: a {@link LocationFix}, or one of the {@link LocationFailure} failures. */
public abstract class LocationResult {
}
