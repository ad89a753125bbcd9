/*
 * Value class for a punch position whose fields are boxed and nullable, so an absent coordinate,
 * accuracy or distance is null rather than a sentinel number.
 */
package app.hr;

import kotlin.jvm.internal.Intrinsics;

/**
 * A punch location; the single-argument constructor carries only a warning.
 */
public final class Place
{

	public final Double lat, lng; public final Integer accuracyM;
	public final String warning; public final Integer distanceM;

	public Place (Double lat, Double lng, Integer accuracyM, String warning, Integer distanceM)
	{
		this.lat = lat;
		this.lng = lng;
		this.accuracyM = accuracyM;
		this.warning = warning;
		this.distanceM = distanceM;
	}
	/**
	 * Gives Place(null, null, null, s, null), which equals any other Place built this way from an
	 * equal string.
	 */
	public Place (String s)
	{
		this (null, null, null, s, null);
	}

	@Override
	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof Place))
			return false;
		Place other = (Place) obj;
		// areEqual treats two nulls as equal and otherwise uses equals, so a Double NaN matches
		// NaN while 0.0 differs from -0.0.
		if (!Intrinsics.areEqual (lat, other.lat))
			return false;
		if (!Intrinsics.areEqual (lng, other.lng))
			return false;
		if (!Intrinsics.areEqual (accuracyM, other.accuracyM))
			return false;
		if (!Intrinsics.areEqual (warning, other.warning))
			return false;
		if (!Intrinsics.areEqual (distanceM, other.distanceM))
			return false;
		return true;
	}

	@Override
	public int hashCode ()
	{
		// Null fields count as 0 in the 31-multiplier chain, so the hash agrees with equals.
		int i = (lat == null ? 0 : lat.hashCode ()) * 31;
		int i1 = (i + (lng == null ? 0 : lng.hashCode ())) * 31;
		int i2 = (i1 + (accuracyM == null ? 0 : accuracyM.hashCode ())) * 31;
		int i3 = (i2 + (warning == null ? 0 : warning.hashCode ())) * 31;
		return i3 + (distanceM != null ? distanceM.hashCode () : 0);
	}

	public String toString ()
	{
		return "Place(lat=" + lat + ", lng=" + lng + ", accuracyM=" + accuracyM + ", warning=" + warning + ", distanceM=" + distanceM + ")";
	}
}
