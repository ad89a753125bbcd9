/*
 * Tries a list of ZXing readers in turn on one image and returns the first successful result.
 * setHints rebuilds that list on every decode call from the POSSIBLE_FORMATS and TRY_HARDER hints,
 * and the same hints map is passed to each reader. decode without hints clears any earlier hints,
 * decodeInternal relies on setHints having run, and reset only forwards to the current readers.
 */
package barcode.reader;

import app.scan.aztec.AztecReader;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.datamatrix.DataMatrixReader;
import com.google.zxing.maxicode.MaxiCodeReader;
import com.google.zxing.oned.MultiFormatOneDReader;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.pdf417.PDF417Reader;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

/**
 * This Reader will attempt to decode using a configurable set of smaller Readers
 */
public final class MultiFormatReader implements Reader {

    /**
     * Last map given to setHints, passed unchanged to every reader in decodeInternal; may be null.
     */
    public Map hints;
    /**
     * Null until setHints first runs; the array order is the try order.
     */
    public Reader[] readers;

    /**
     * Decodes without hints, rebuilding the reader list first.
     */
    @Override
    public Result decode(BinaryBitmap image) throws NotFoundException {
        setHints(null);
        return decodeInternal(image);
    }

    @Override
    public Result decode(BinaryBitmap image, Map hints) throws NotFoundException {
        setHints(hints);
        return decodeInternal(image);
    }

    @Override
    public void reset() {
        if (readers != null) {
            for (Reader reader : readers) {
                reader.reset();
            }
        }
    }

    /**
     * Only ReaderException subclasses are caught, so order decides which reader wins when several
     * could decode the image; a null or exhausted list ends in NotFoundException.
     */
    public final Result decodeInternal(BinaryBitmap image) throws NotFoundException {
        if (readers != null) {
            for (Reader reader : readers) {
                try {
                    return reader.decode(image, hints);
                } catch (ReaderException ignored) {
                    // continue
                }
            }
        }
        throw NotFoundException.getNotFoundInstance();
    }

    /**
     * Stores the hints and rebuilds the reader list from them.
     */
    public final void setHints(Map hints) {
        this.hints = hints;

        // TRY_HARDER counts whenever the key is present, whatever its value.
        boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
        Collection formats =
                hints == null ? null : (Collection) hints.get(DecodeHintType.POSSIBLE_FORMATS);
        ArrayList readers = new ArrayList<>();
        if (formats != null) {
            // Any one of these 1D formats adds a single MultiFormatOneDReader, built with the same
            // hints.
            boolean addOneDReader = formats.contains(BarcodeFormat.UPC_A) ||
                    formats.contains(BarcodeFormat.UPC_E) ||
                    formats.contains(BarcodeFormat.EAN_13) ||
                    formats.contains(BarcodeFormat.EAN_8) ||
                    formats.contains(BarcodeFormat.CODABAR) ||
                    formats.contains(BarcodeFormat.CODE_39) ||
                    formats.contains(BarcodeFormat.CODE_93) ||
                    formats.contains(BarcodeFormat.CODE_128) ||
                    formats.contains(BarcodeFormat.ITF) ||
                    formats.contains(BarcodeFormat.RSS_14) ||
                    formats.contains(BarcodeFormat.RSS_EXPANDED);
            // Put 1D readers upfront in "normal" mode
            if (addOneDReader && !tryHarder) {
                // Example: formats {EAN_13, QR_CODE} give [OneD, QR] normally and [QR, OneD] with
                // TRY_HARDER.
                readers.add(new MultiFormatOneDReader(hints));
            }
            if (formats.contains(BarcodeFormat.QR_CODE)) {
                readers.add(new QRCodeReader());
            }
            if (formats.contains(BarcodeFormat.DATA_MATRIX)) {
                readers.add(new DataMatrixReader());
            }
            if (formats.contains(BarcodeFormat.AZTEC)) {
                readers.add(new AztecReader());
            }
            if (formats.contains(BarcodeFormat.PDF_417)) {
                readers.add(new PDF417Reader());
            }
            if (formats.contains(BarcodeFormat.MAXICODE)) {
                readers.add(new MaxiCodeReader());
            }
            // At end in "try harder" mode
            if (addOneDReader && tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }
        }
        // A missing formats hint, an empty set, or a set naming none of the formats above falls
        // back to every reader, with the 1D reader placed first or last by the same TRY_HARDER
        // rule.
        if (readers.isEmpty()) {
            if (!tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }

            readers.add(new QRCodeReader());
            readers.add(new DataMatrixReader());
            readers.add(new AztecReader());
            readers.add(new PDF417Reader());
            readers.add(new MaxiCodeReader());

            if (tryHarder) {
                readers.add(new MultiFormatOneDReader(hints));
            }
        }
        // EMPTY_READERS only supplies the array type to toArray.
        this.readers = (Reader[]) readers.toArray(EMPTY_READERS);
    }

    public static final Reader[] EMPTY_READERS = new Reader[0];

}
