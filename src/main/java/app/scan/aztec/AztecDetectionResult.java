package app.scan.aztec;

import c2.b_2;

import barcode.reader.ResultPoint;

import k.a0_2;

/**
 * Holds the symbol's compact flag, layer count and data block count alongside the image and result
 * points.
 */
public final class AztecDetectionResult extends a0_2 {
    public final boolean compact;
    public final int dataBlocks;
    public final int layers;

    public AztecDetectionResult(b_2 image, ResultPoint[] resultPoints, boolean compact, int layers, int dataBlocks) {
        super(image, 24, resultPoints);
        this.compact = compact;
        this.layers = layers;
        this.dataBlocks = dataBlocks;
    }
}
