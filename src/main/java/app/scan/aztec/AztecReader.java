/*
 * Decodes Aztec barcodes with ZXing's Detector and Decoder. It tries the symbol unmirrored and
 * then mirrored, reports the found points to an optional callback from the hints, and builds a
 * Result. The Result holds the text, raw bytes, a timestamp and any byte-segment or
 * error-correction metadata.
 */
package app.scan.aztec;

import com.google.zxing.common.DecoderResult;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.aztec.AztecDetectorResult;
import com.google.zxing.aztec.decoder.Decoder;
import com.google.zxing.aztec.detector.Detector;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.ReaderException;

/**
 * The reader has no fields, so reset() has nothing to clear.
 */
public final class AztecReader implements Reader {
    @Override
    public final void reset() {
    }

    @Override
    public final Result decode(BinaryBitmap image) {
        // Same as decode with no hints.
        return decode(image, null);
    }

    @Override
    public final Result decode(BinaryBitmap image, Map hints) {
        try {
            // getBlackMatrix binarizes the image and may throw NotFoundException, which reaches
            // the caller unchanged.
            Detector detector = new Detector(image.getBlackMatrix());
            DecoderResult decoderResult = null;
            ResultPoint[] points = null;
            // At most one of these two ends up non-null, recording why the first attempt failed.
            FormatException firstOtherError;
            NotFoundException firstError;
            // First attempt: not mirrored
            try {
                AztecDetectorResult detection = detector.detect(false);
                points = detection.getPoints();
                // points are set before decoding, so a failed decode still leaves this detection's
                // points, and the mirrored attempt overwrites them.
                decoderResult = new Decoder().decode(detection);
                firstOtherError = null;
                firstError = null;
            } catch (NotFoundException error) {
                firstError = error;
                firstOtherError = null;
            } catch (FormatException error) {
                firstOtherError = error;
                firstError = null;
            }
            if (decoderResult == null) {
                // Second attempt: mirrored; on failure the first attempt's error wins
                try {
                    AztecDetectorResult detection = detector.detect(true);
                    points = detection.getPoints();
                    decoderResult = new Decoder().decode(detection);
                } catch (NotFoundException | FormatException error) {
                    // Example: unmirrored gives NotFoundException and mirrored gives
                    // FormatException, so the NotFoundException is thrown; retryError surfaces
                    // only when the first attempt recorded neither error.
                    ReaderException retryError = error;
                    if (firstError != null) {
                        throw firstError;
                    }
                    if (firstOtherError != null) {
                        throw firstOtherError;
                    }
                    throw retryError;
                }
            }
            if (hints != null) {
                // The callback gets each point in detection order before the Result is built; a
                // null map or a missing key skips it.
                ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (callback != null) {
                    int length = points.length;
                    for (int i = 0; i < length; i++) {
                        callback.foundPossibleResultPoint(points[i]);
                    }
                }
            }
            String text = decoderResult.getText();
            byte[] rawBytes = decoderResult.getRawBytes();
            BarcodeFormat format = BarcodeFormat.AZTEC;
            // The timestamp is taken when the Result is built, after decoding.
            Result result = new Result(text, rawBytes, points, format, System.currentTimeMillis());
            List byteSegments = decoderResult.getByteSegments();
            // Metadata keys are added only when the decoder supplied a value, so an absent key
            // means no value, not an empty one.
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.getECLevel();
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            return result;
        } catch (Throwable thrown) {
            // Every failure, checked or not, reaches the caller as its original type; sneakyThrow
            // never returns normally, and the throw means no return statement is needed after it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
