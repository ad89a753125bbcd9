/*
 * Holds HTTP statuses 408, 425 and 429 as a set named for retrying.
 */
package app.punch;

import java.util.Set;

import kotlin.collections.SetsKt;

public abstract class HttpRetry {
    public static final Set<Integer> RETRY_STATUS_CODES = SetsKt.setOf(new Integer[]{408, 425, 429});
}
