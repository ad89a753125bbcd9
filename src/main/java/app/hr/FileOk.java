package app.hr;

public final class FileOk extends FileResult {
    public final SavedFile file;

    /**
     * equals compares the wrapped file, while hashCode uses its identity.
     */
    public FileOk(SavedFile savedFile) {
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
        return d3.f_2.a(this.file, ((FileOk) obj).file);
    }

    @Override
    public final int hashCode() {
        SavedFile savedFile = this.file;
        // Throws NullPointerException when file is null.
        savedFile.getClass();
        return System.identityHashCode(savedFile);
    }

    @Override
    public final String toString() {
        return "Ok(file=" + this.file + ")";
    }
}
