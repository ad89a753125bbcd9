/*
 * Holds a decoded barcode's text, raw bytes, format and result points, plus a metadata map created
 * on demand. Both metadata methods share that map, and toString returns only the text.
 */
package barcode.reader;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultMetadataType;

import java.util.EnumMap;
import java.util.Map;

/**
 * <p>Encapsulates the result of decoding a barcode within an image.</p>
 *
 */
public final class Result {

    public final String text;
    public final byte[] rawBytes;
    public ResultPoint[] resultPoints;
    public final BarcodeFormat format;
    /**
     * Null until metadata is first added.
     */
    public Map resultMetadata;

    public Result(String text,
                  byte[] rawBytes,
                  ResultPoint[] resultPoints,
                  BarcodeFormat format) {
        this(text, rawBytes, resultPoints, format, 0);
    }

    public Result(String text,
                  byte[] rawBytes,
                  ResultPoint[] resultPoints,
                  BarcodeFormat format,
                  int timestamp) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
        this.resultMetadata = null;
    }

    public void putAllMetadata(Map metadata) {
        if (metadata != null) {
            if (resultMetadata == null) {
                // When no map exists yet, the caller's map is adopted rather than copied, so later
                // putMetadata calls write into that same map.
                resultMetadata = metadata;
            } else {
                resultMetadata.putAll(metadata);
            }
        }
    }

    public void putMetadata(ResultMetadataType type, Object value) {
        if (resultMetadata == null) {
            // Created on first use as an EnumMap keyed by ResultMetadataType; a second put with
            // the same type replaces the earlier value.
            resultMetadata = new EnumMap<>(ResultMetadataType.class);
        }
        resultMetadata.put(type, value);
    }

    @Override
    public String toString() {
        return text;
    }

}
