/*
 * Immutable value that holds an epoch time together with an anchor-lost flag, an optional reason
 * and the anchor's age. Instances are compared by value across all four fields.
 */
package app.punch;

import kotlin.jvm.internal.Intrinsics;

public final class Reading {
    public final long anchorAgeMs;
    public final boolean anchorLost;
    public final long epochMs;
    public final String reason;

    public Reading(long epochMs, boolean anchorLost, String reason, long anchorAgeMs) {
        this.epochMs = epochMs;
        this.anchorLost = anchorLost;
        this.reason = reason;
        this.anchorAgeMs = anchorAgeMs;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Reading)) {
            return false;
        }
        Reading reading = (Reading) obj;
        // reason is compared with the null-safe areEqual, so two readings with null reasons and
        // equal numbers are equal.
        if (this.epochMs != reading.epochMs || this.anchorLost != reading.anchorLost || !Intrinsics.areEqual(this.reason, reading.reason) || this.anchorAgeMs != reading.anchorAgeMs) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields with a multiplier of 31, and a null reason adds 0, which
        // keeps hashCode consistent with equals.
        int hashCode = ((Long.hashCode(this.epochMs) * 31) + Boolean.hashCode(this.anchorLost)) * 31;
        String reason = this.reason;
        return ((hashCode + (reason == null ? 0 : reason.hashCode())) * 31) + Long.hashCode(this.anchorAgeMs);
    }

    @Override
    public String toString() {
        long epochMs = this.epochMs;
        boolean anchorLost = this.anchorLost;
        String reason = this.reason;
        long anchorAgeMs = this.anchorAgeMs;
        return "Reading(epochMs=" + epochMs + ", anchorLost=" + anchorLost + ", reason=" + reason + ", anchorAgeMs=" + anchorAgeMs + ")";
    }
}
