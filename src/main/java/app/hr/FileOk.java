/*
 * Successful FileResult carrying one AttachmentData; two instances are equal when their files are
 * equal under Intrinsics.areEqual.
 */
package app.hr;

import kotlin.jvm.internal.Intrinsics;

public final class FileOk extends FileResult {
    public final AttachmentData file;

    public FileOk(AttachmentData file) {
        this.file = file;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FileOk)) {
            return false;
        }
        return Intrinsics.areEqual(this.file, ((FileOk) obj).file);
    }

    @Override
    public final int hashCode() {
        // Hashes by the file's identity; a null file throws at getClass before hashing.
        AttachmentData file = this.file;
        file.getClass();
        return System.identityHashCode(file);
    }

    @Override
    public final String toString() {
        return "Ok(file=" + this.file + ")";
    }
}
