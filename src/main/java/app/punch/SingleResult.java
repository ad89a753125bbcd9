/*
 * Carries one request outcome: whether it settled and was accepted, the JSON body, any rejection,
 * the count still remaining and the status code. Equality, hashing and text cover all six fields.
 */
package app.punch;

import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

public final class SingleResult {
    public final boolean accepted;
    public final JSONObject body;
    public final int code;
    public final PunchRejection rejection;
    public final int remaining;
    public final boolean settled;

    /**
     * body and rejection may be null. equals, hashCode and toString all tolerate null for
     * both.
     */
    public SingleResult(boolean settled, boolean accepted, JSONObject body, PunchRejection rejection, int remaining, int code) {
        this.settled = settled;
        this.accepted = accepted;
        this.body = body;
        this.rejection = rejection;
        this.remaining = remaining;
        this.code = code;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if ((other instanceof SingleResult) == false) {
            return false;
        }
        SingleResult singleResult = (SingleResult) other;
        // JSONObject does not override equals, so two bodies count as equal here only when they
        // are the same object or both null.
        return this.settled == singleResult.settled &&
                this.accepted == singleResult.accepted &&
                Intrinsics.areEqual(this.body, singleResult.body) &&
                Intrinsics.areEqual(this.rejection, singleResult.rejection) &&
                this.remaining == singleResult.remaining &&
                this.code == singleResult.code;
    }

    public int hashCode() {
        int bodyHash;
        // Folds settled, accepted, body, rejection, remaining and code in that order, multiplying
        // by 31 at each step; a null body or rejection adds 0.
        int flagsHash = ((Boolean.hashCode(this.settled) * 31) + Boolean.hashCode(this.accepted)) * 31;
        int rejectionHash = 0;
        if (this.body == null) {
            bodyHash = 0;
        } else {
            bodyHash = this.body.hashCode();
        }
        // With settled and accepted both true and a null body, withBody is ((1231*31)+1231)*31*31,
        // since Boolean.hashCode(true) is 1231.
        int withBody = (flagsHash + bodyHash) * 31;
        if (this.rejection != null) {
            rejectionHash = this.rejection.hashCode();
        }
        return ((((withBody + rejectionHash) * 31) + Integer.hashCode(this.remaining)) * 31) + Integer.hashCode(this.code);
    }

    public String toString() {
        return "SingleResult(settled=" + this.settled + ", accepted=" + this.accepted +
                ", body=" + this.body + ", rejection=" + this.rejection +
                ", remaining=" + this.remaining + ", code=" + this.code + ')';
    }
}
