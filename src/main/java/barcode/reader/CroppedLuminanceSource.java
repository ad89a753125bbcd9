/*
 * Exposes the top-left width-by-height region of a larger row-major luminance buffer to ZXing
 * decoders. getMatrix and getRow both read rows at a stride of dataWidth starting from offset
 * zero, so the crop never shifts right or down.
 */
package barcode.reader;

import com.google.zxing.LuminanceSource;

/**
 * Luminance source over a row-major byte buffer, cropped to its top-left
 * width by height region.
 */
public final class CroppedLuminanceSource extends LuminanceSource {

    public final byte[] data;
    public final int dataWidth;
    public final int dataHeight;

    public CroppedLuminanceSource(byte[] data, int dataWidth, int dataHeight,
                                  int width, int height) {
        super(width, height);
        // super stores the crop size first; this check then rejects any crop wider or taller than
        // the data.
        if (width > dataWidth || height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.data = data;
        this.dataWidth = dataWidth;
        this.dataHeight = dataHeight;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        if (width == dataWidth && height == dataHeight) {
            // The full-size case returns the backing array itself, so a caller writing into it
            // changes the source.
            return data;
        }
        int area = width * height;
        byte[] matrix = new byte[area];
        int inputOffset = 0;

        if (width == dataWidth) {
            // Matching widths make the crop a contiguous prefix of the data, copied in one call.
            System.arraycopy(data, inputOffset, matrix, 0, area);
            return matrix;
        }

        for (int y = 0; y < height; y++) {
            int outputOffset = y * width;
            // Example: with dataWidth 640 and width 320, row y is copied from input offset y*640
            // to output offset y*320.
            System.arraycopy(data, inputOffset, matrix, outputOffset, width);
            inputOffset += dataWidth;
        }
        return matrix;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= getHeight()) {
            throw new IllegalArgumentException("Requested row is outside the image: " + y);
        }
        int width = getWidth();
        if (row == null || row.length < width) {
            // A caller's buffer is reused when it is long enough, otherwise a new one is
            // allocated; only the first width bytes are written.
            row = new byte[width];
        }
        int offset = y * dataWidth;
        System.arraycopy(data, offset, row, 0, width);
        return row;
    }

}
