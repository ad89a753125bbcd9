/*
 * Four shared instances, one for each way a location lookup can fail; since none carries a field,
 * only reference identity tells them apart.
 */
package app.hr;

/**
 * Fixed result instances without data.
 */
public final class LocationFailure extends LocationResult {

    public static final LocationFailure noPermission = new LocationFailure();
    public static final LocationFailure locationOff = new LocationFailure();
    public static final LocationFailure approximateOnly = new LocationFailure();
    public static final LocationFailure noFix = new LocationFailure();
}
