/*
 * Immutable record of one rejected punch, with value equality over all seven fields.
 * PunchRejectionLog.saveRejections writes each field to JSON under a snake_case key; for example,
 * punchedAt becomes punched_at.
 */
package app.punch;

import kotlin.jvm.internal.Intrinsics;

public final class PunchRejection {
    public final String uuid;
    public final String who;
    public final String direction;
    public final long punchedAt;
    public final String reason;
    public final long recordedAt;
    public final String message;

    public PunchRejection(String uuid, String who, String direction, long punchedAt, String reason, long recordedAt, String message) {
        // Only reason is null-checked; the other fields are stored as given.
        Intrinsics.checkNotNullParameter(reason, "reason");
        this.uuid = uuid;
        this.who = who;
        this.direction = direction;
        this.punchedAt = punchedAt;
        this.reason = reason;
        this.recordedAt = recordedAt;
        this.message = message;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PunchRejection)) {
            return false;
        }
        PunchRejection punchRejection = (PunchRejection) obj;
        // Two records are equal only when all seven fields match: strings are compared with the
        // null-safe areEqual and longs by value.
        if (!Intrinsics.areEqual(this.uuid, punchRejection.uuid) || !Intrinsics.areEqual(this.who, punchRejection.who) || !Intrinsics.areEqual(this.direction, punchRejection.direction) || this.punchedAt != punchRejection.punchedAt || !Intrinsics.areEqual(this.reason, punchRejection.reason) || this.recordedAt != punchRejection.recordedAt || !Intrinsics.areEqual(this.message, punchRejection.message)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds all seven fields in declaration order with a multiplier of 31. direction and
        // message add 0 when null, while uuid and who are hashed directly.
        int hash = ((this.uuid.hashCode() * 31) + this.who.hashCode()) * 31;
        String direction = this.direction;
        return ((((((((hash + (direction == null ? 0 : direction.hashCode())) * 31) + Long.hashCode(this.punchedAt)) * 31) + this.reason.hashCode()) * 31) + Long.hashCode(this.recordedAt)) * 31) + (this.message != null ? this.message.hashCode() : 0);
    }

    @Override
    public String toString() {
        String uuid = this.uuid;
        String who = this.who;
        String direction = this.direction;
        long punchedAt = this.punchedAt;
        String reason = this.reason;
        long recordedAt = this.recordedAt;
        String message = this.message;
        // The text is labelled Entry rather than PunchRejection, so log searches should look for
        // "Entry(".
        return "Entry(uuid=" + uuid + ", who=" + who + ", direction=" + direction + ", punchedAt=" + punchedAt + ", reason=" + reason + ", recordedAt=" + recordedAt + ", message=" + message + ")";
    }
}
