package app.hr;

import kotlin.jvm.internal.Intrinsics;

/** พิกัดและความแม่นยำ พร้อมอายุของค่าและ provider */
public final class LocationFix extends LocationResult
{

	public final double f_lat, f_lng;
	public final int f_accuracyM;
	public final long f_ageMs;
	/**
	 * This is the only field that can be null. equals and hashCode treat it in a null-safe way.
	 */
	public final String f_provider;

	public LocationFix (double lat, double lng, int accuracyM, long ageMs, String provider)
	{
		this.f_lat = lat;
		this.f_lng = lng;
		this.f_accuracyM = accuracyM;
		this.f_ageMs = ageMs;
		this.f_provider = provider;
	}

	/**
	 * Coordinates are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
	 * which matches Double.hashCode.
	 */
	public boolean equals (Object other)
	{
		if (this == other)
			return true;
		if (!(other instanceof LocationFix))
			return false;
		LocationFix fix = (LocationFix) other;
		if (Double.compare (this.f_lat, fix.f_lat) != 0)
			return false;
		if (Double.compare (this.f_lng, fix.f_lng) != 0)
			return false;
		if (this.f_accuracyM != fix.f_accuracyM)
			return false;
		if (this.f_ageMs != fix.f_ageMs)
			return false;
		if (!Intrinsics.areEqual (this.f_provider, fix.f_provider))
			return false;
		return true;
	}

	@Override
	public int hashCode ()
	{
		// Uses a multiplier of 31 over the same five fields that equals compares, in the same
		// order.
		int i = Double.hashCode (this.f_lat) * 31;
		int i2 = (i + Double.hashCode (this.f_lng)) * 31;
		int i3 = (i2 + Integer.hashCode (this.f_accuracyM)) * 31;
		int i4 = (i3 + Long.hashCode (this.f_ageMs)) * 31;
		int i5 = i4 + ((this.f_provider == null) ? 0 : this.f_provider.hashCode());
		return i5;
	}

	public String toString ()
	{
		return "Fix(lat=" + this.f_lat + ", lng=" + this.f_lng + ", accuracyM=" + this.f_accuracyM + ", ageMs=" + this.f_ageMs + ", provider=" + this.f_provider + ")";
	}

}
