/*
 * An immutable tally of a flush: how many items were accepted, rejected or remain, and whether it
 * ran online. equals, hashCode and toString all cover the four fields.
 */
package app.punch;

public final class FlushResult {
    public final int accepted;
    public final boolean online;
    public final int rejected;
    public final int remaining;

    /**
     * The argument order differs from the field order: the boolean comes last here but first in
     * equals, hashCode and toString.
     */
    public FlushResult(int accepted, int rejected, int remaining, boolean online) {
        this.online = online;
        this.accepted = accepted;
        this.rejected = rejected;
        this.remaining = remaining;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof FlushResult) == false) {
            return false;
        }
        FlushResult flushResult = (FlushResult) other;
        return this.online == flushResult.online &&
                this.accepted == flushResult.accepted &&
                this.rejected == flushResult.rejected && this.remaining == flushResult.remaining;
    }

    public int hashCode() {
        // Folds online, accepted, rejected and remaining with a multiplier of 31; reordering the
        // terms changes every hash.
        return (((((Boolean.hashCode(this.online) * 31) + Integer.hashCode(this.accepted)) * 31) +
                Integer.hashCode(this.rejected)) * 31) + Integer.hashCode(this.remaining);
    }

    public String toString() {
        return "FlushResult(online=" + this.online + ", accepted=" + this.accepted +
                ", rejected=" + this.rejected + ", remaining=" + this.remaining + ')';
    }
}
