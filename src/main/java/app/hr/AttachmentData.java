package app.hr;

/** An attachment ready to send: its bytes and the file name the server gets. */
public final class AttachmentData {
    public final byte[] bytes;
    public final String name;

    public AttachmentData(byte[] bytes, String name) {
        this.bytes = bytes;
        this.name = name;
    }
}
