/*
 * Failure case of FileResult that carries a message; equality and hashing depend on the message
 * alone, so two instances with equal text compare equal.
 */
package app.hr;

import kotlin.jvm.internal.Intrinsics;

public final class FailResult extends FileResult {
    public final String message;

    public FailResult(final String message) {
        super();
        this.message = message;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FailResult)) {
            return false;
        }
        final FailResult failResult = (FailResult)o;
        return Intrinsics.areEqual(this.message, failResult.message);
    }

    @Override
    public int hashCode() {
        // Calls message.hashCode() directly, so a null message throws here, whereas equals
        // compares through Intrinsics.areEqual, which accepts null.
        return this.message.hashCode();
    }

    @Override
    public String toString() {
        return "Fail(message=" + this.message + ")";
    }
}
