package app.hr;

import kotlin.jvm.internal.Intrinsics;

public final class FileOk extends FileResult {
    public final AttachmentData file;

    /**
     * equals compares the wrapped file, while hashCode uses its identity.
     */
    public FileOk(AttachmentData savedFile) {
        this.file = savedFile;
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
        AttachmentData savedFile = this.file;
        // Throws NullPointerException when file is null.
        savedFile.getClass();
        return System.identityHashCode(savedFile);
    }

    @Override
    public final String toString() {
        return "Ok(file=" + this.file + ")";
    }
}
