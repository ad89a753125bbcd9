package app.punch;

import java.util.Comparator;

public final class TimestampComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Long aTs = (Long) ((z2.b_2) a).c;
        Long bTs = (Long) ((z2.b_2) b).c;
        // Null timestamps sort before all others, and two nulls compare equal.
        return aTs == bTs ? 0 : aTs == null ? -1 : bTs == null ? 1 : ((Comparable) aTs).compareTo(bTs);
    }
}
