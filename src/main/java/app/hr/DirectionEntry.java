package app.hr;

import kotlin.jvm.internal.Intrinsics;

/**
 * A direction with its time in minutes.
 */
public final class DirectionEntry {
	public final String direction; public final int minutes;

	/**
	 * The argument order is minutes, then direction, which is the reverse of the field order.
	 */
	public DirectionEntry (int i, String str)
	{
		this.direction = str;
		this.minutes = i;
	}

	/* copies the entry, taking the fields flagged in mask from d */
	public static DirectionEntry copy (DirectionEntry d, String str, int i, int mask) 
	{
		if ((mask & 1) != 0) str = d.direction;
		if ((mask & 2) != 0) i = d.minutes;
		return new DirectionEntry (i, str);
	}

	public boolean equals (Object obj)
	{
		if (this == obj)
			return true;
		if (!(obj instanceof DirectionEntry))
			return false;
		DirectionEntry d = (DirectionEntry) obj;
		String direction = d.direction;
		if (!(Intrinsics.areEqual(this.direction, direction)))
			return false;
		int minutes = d.minutes;
		if (!(this.minutes == minutes))
			return false;
		return true;
	}

	@Override
	public int hashCode ()
	{
		int i = this.direction.hashCode();
		int minutes = this.minutes;
		return Integer.hashCode(minutes) + (i * 31);
	}

	public String toString()
	{
		String A = this.direction;
		int minutes = this.minutes;
		return "Entry(direction=" + A + ", minutes=" + minutes + ')';
	}
}
