/*
 * Immutable value holder with field-by-field equals, a hash built from both fields and a readable
 * toString; copy builds a changed variant.
 */
package app.hr;

import kotlin.jvm.internal.Intrinsics;

/**
 * A direction with its time in minutes.
 */
public final class DirectionEntry {
	public final String direction; public final int minutes;

	/**
	 * The argument order is minutes before direction, and copy follows it.
	 */
	public DirectionEntry (int minutes, String direction)
	{
		this.direction = direction;
		this.minutes = minutes;
	}

	/* copies the entry, taking the fields flagged in mask from source */
	public static DirectionEntry copy (DirectionEntry source, String direction, int minutes, int mask) 
	{
		// Trace: copy(e, "out", 90, 2) keeps e.minutes and uses "out"; mask 3 returns an entry
		// equal to e, and mask 0 ignores source.
		if ((mask & 1) != 0) direction = source.direction;
		if ((mask & 2) != 0) minutes = source.minutes;
		return new DirectionEntry (minutes, direction);
	}

	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof DirectionEntry))
			return false;
		DirectionEntry other = (DirectionEntry) obj;
		String direction = other.direction;
		if (!(Intrinsics.areEqual(this.direction, direction)))
			return false;
		int minutes = other.minutes;
		if (!(this.minutes == minutes))
			return false;
		return true;
	}

	@Override
	public int hashCode ()
	{
		// direction must not be null here: hashCode would throw NullPointerException, though
		// equals accepts null.
		int directionHash = this.direction.hashCode();
		int minutes = this.minutes;
		return Integer.hashCode(minutes) + (directionHash * 31);
	}

	public String toString()
	{
		String direction = this.direction;
		int minutes = this.minutes;
		return "Entry(direction=" + direction + ", minutes=" + minutes + ')';
	}
}
