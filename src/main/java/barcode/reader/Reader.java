package barcode.reader;

import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

/**
 * Decodes a barcode from an image.
 * <p></p>
 * See {@link MultiFormatReader}, which tries several readers in turn.
 *
 */
public interface Reader {

    /**
     * Locates and decodes a barcode within an image.
     *
     * @param image image of barcode to decode
     * @return the decoded result
     */
    Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;

    /**
     * Locates and decodes a barcode within an image, using the given hints.
     *
     * @param image image of barcode to decode
     * @param hints passed as a {@link Map} from {@link DecodeHintType}
     *              to hint data
     * @return the decoded result
     */
    Result decode(BinaryBitmap image, Map hints)
            throws NotFoundException, ChecksumException, FormatException;

    /**
     * Resets the reader for reuse.
     */
    void reset();

}
