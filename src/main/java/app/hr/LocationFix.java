/*
 * Successful LocationResult holding coordinates, accuracy, age and provider, with value equality,
 * a matching hash and a readable toString.
 */
package app.hr;

import kotlin.jvm.internal.Intrinsics;

/** พิกัดและความแม่นยำ พร้อมอายุของค่าและ provider */
public final class LocationFix extends LocationResult
{

	public final double lat, lng;
	public final int accuracyM;
	public final long ageMs;
	public final String provider;

	public LocationFix (double lat, double lng, int accuracyM, long ageMs, String provider)
	{
		this.lat = lat;
		this.lng = lng;
		this.accuracyM = accuracyM;
		this.ageMs = ageMs;
		this.provider = provider;
	}

	public boolean equals (Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof LocationFix))
			return false;
		LocationFix fix = (LocationFix) other;
		// Double.compare makes NaN equal NaN and tells 0.0 from -0.0, unlike ==; hashCode uses
		// Double.hashCode, so the two stay consistent.
		if (Double.compare (this.lat, fix.lat) != 0)
			return false;
		if (Double.compare (this.lng, fix.lng) != 0)
			return false;
		if (this.accuracyM != fix.accuracyM)
			return false;
		if (this.ageMs != fix.ageMs)
			return false;
		// provider may be null: areEqual treats two nulls as equal, and hashCode maps null to 0.
		if (!Intrinsics.areEqual (this.provider, fix.provider))
			return false;
		return true;
	}

	@Override
	public int hashCode ()
	{
		// Each field folds in as hash = hash * 31 + next, in declaration order.
		int i = Double.hashCode (this.lat) * 31;
		int i2 = (i + Double.hashCode (this.lng)) * 31;
		int i3 = (i2 + Integer.hashCode (this.accuracyM)) * 31;
		int i4 = (i3 + Long.hashCode (this.ageMs)) * 31;
		return i4 + ((this.provider == null) ? 0 : this.provider.hashCode());
	}

	public String toString ()
	{
		return "Fix(lat=" + this.lat + ", lng=" + this.lng + ", accuracyM=" + this.accuracyM + ", ageMs=" + this.ageMs + ", provider=" + this.provider + ")";
	}

}
