package app.scan.aztec;

import c2.e_2;

import com.google.zxing.BarcodeFormat;
import barcode.reader.DecodeHintType;
import barcode.reader.Result;
import barcode.reader.ResultMetadataType;
import barcode.reader.ResultPoint;
import com.google.zxing.ResultPointCallback;

import java.util.List;
import java.util.Map;

import k.a0_2;

import barcode.reader.d_2;
import barcode.reader.h_2;
import barcode.reader.j_2;
import barcode.reader.k_2;

/**
 * The reader has no fields, so c() has nothing to clear.
 */
public final class AztecReader implements j_2 {
    @Override
    public final void c() {
    }

    @Override
    public final Result a(a0_2 image) {
        // Same as b with no hints.
        return b(image, null);
    }

    /**
     * Detects and decodes unmirrored first, and tries the mirrored form only when that fails.
     */
    @Override
    public final Result b(a0_2 image, Map hints) {
        try {
            z1.a_2 detector = new z1.a_2(image.E());
            e_2 decoderResult = null;
            ResultPoint[] points = null;
            d_2 firstOtherError;
            h_2 firstError;
            // First attempt: not mirrored
            try {
                // lets javac accept the catch clauses below
                if (false) {
                    throw (h_2) null;
                }
                if (false) {
                    throw (d_2) null;
                }
                AztecDetectionResult detection = detector.a(false);
                // Points are taken before decoding. If the mirrored attempt detects, its points
                // replace the first attempt's.
                points = (ResultPoint[]) detection.G;
                decoderResult = new y1.a_2().a(detection);
                firstOtherError = null;
                firstError = null;
            } catch (h_2 error) {
                firstError = error;
                firstOtherError = null;
            } catch (d_2 error) {
                firstOtherError = error;
                firstError = null;
            }
            if (decoderResult == null) {
                // Second attempt: mirrored; on failure the first attempt's error wins
                try {
                    if (false) {
                        throw (h_2) null;
                    }
                    if (false) {
                        throw (d_2) null;
                    }
                    AztecDetectionResult detection = detector.a(true);
                    points = (ResultPoint[]) detection.G;
                    decoderResult = new y1.a_2().a(detection);
                } catch (h_2 | d_2 error) {
                    // Only one of firstError and firstOtherError can be set. The mirrored
                    // attempt's own error surfaces only when the first attempt failed without
                    // throwing.
                    k_2 retryError = error;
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
                // The callback receives every point of the attempt that succeeded.
                ResultPointCallback callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                if (callback != null) {
                    int length = points.length;
                    for (int i = 0; i < length; i++) {
                        callback.foundPossibleResultPoint(points[i]);
                    }
                }
            }
            String text = decoderResult.b;
            byte[] rawBytes = decoderResult.a;
            BarcodeFormat format = BarcodeFormat.AZTEC;
            System.currentTimeMillis();
            Result result = new Result(text, rawBytes, points, format, 0);
            List byteSegments = decoderResult.c;
            // BYTE_SEGMENTS and ERROR_CORRECTION_LEVEL are attached only when the decoder supplied
            // them.
            if (byteSegments != null) {
                result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
            }
            String ecLevel = decoderResult.d;
            if (ecLevel != null) {
                result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
            }
            return result;
        } catch (Throwable thrown) {
            // Every Throwable, checked ones included, is rethrown with its original type rather
            // than wrapped.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
