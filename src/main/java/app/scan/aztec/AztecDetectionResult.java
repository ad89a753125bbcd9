/*
 * Extends ZXing's DetectorResult with Aztec symbol details (compact form, layer count and data
 * block count), all fixed at construction.
 */
package app.scan.aztec;

import com.google.zxing.common.BitMatrix;

import com.google.zxing.ResultPoint;

import com.google.zxing.common.DetectorResult;

public final class AztecDetectionResult extends DetectorResult {
    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    /**
     * The image and points go to the base class unchanged.
     */
    public AztecDetectionResult(BitMatrix image, ResultPoint[] resultPoints, boolean compact, int layers, int dataBlocks) {
        super(image, resultPoints);
        this.compact = compact;
        this.layers = layers;
        this.dataBlocks = dataBlocks;
    }
}
