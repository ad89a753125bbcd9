/*
 * Orders Kotlin Pairs by their second value, read as a Long.
 */
package app.punch;

import java.util.Comparator;

import kotlin.Pair;

public final class TimestampComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        Long aTs = (Long) ((Pair) a).getSecond();
        Long bTs = (Long) ((Pair) b).getSecond();
        // Identical references, two nulls included, give 0; otherwise null sorts first and
        // non-null values compare numerically.
        return aTs == bTs ? 0 : aTs == null ? -1 : bTs == null ? 1 : ((Comparable) aTs).compareTo(bTs);
    }
}
