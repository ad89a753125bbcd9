package app.hr;

/**
 * MIME types offered by the attachment document picker.
 */
public abstract class AttachmentTypes {

    /**
     * Only images of any subtype and PDFs can be picked. AttachmentLoader still checks the bytes.
     */
    public static final String[] mimeTypes = { "image/*", "application/pdf" };
}
