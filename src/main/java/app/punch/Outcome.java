/*
 * Immutable pair of a success flag and a message; equality, hashing and printing all use both
 * fields.
 */
package app.punch;

import kotlin.jvm.internal.Intrinsics;

public final class Outcome {
  public final boolean ok;
  public final String message;

  /**
   * Takes the message first and the flag second, the reverse of the field order.
   */
  public Outcome(String message, boolean ok) {
    this.ok = ok;
    this.message = message;
  }

  @Override
  public final boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof Outcome)) {
      return false;
    }
    Outcome outcome = (Outcome) other;
    if (this.ok != outcome.ok) {
      return false;
    }
    return Intrinsics.areEqual(this.message, outcome.message);
  }

  @Override
  public final int hashCode() {
    int result = Boolean.hashCode(this.ok) * 31;
    String message = this.message;
    // A null message hashes as 0 and equals only another null message with the same flag.
    return result + (message == null ? 0 : message.hashCode());
  }

  @Override
  public final String toString() {
    return "Outcome(ok=" + this.ok + ", message=" + this.message + ")";
  }
}
