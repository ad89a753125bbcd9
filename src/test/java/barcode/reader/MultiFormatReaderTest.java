/*
 * Tests this package's MultiFormatReader on images drawn by ZXing's writer. It decodes a QR code
 * with no hints and an Aztec code with Aztec-only hints, and throws NotFoundException for the QR
 * image under those hints and for a blank image.
 */
package barcode.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import java.util.EnumSet;
import java.util.Map;
import org.junit.Test;

public class MultiFormatReaderTest {
    private static BinaryBitmap image(BitMatrix m) {
        int w = m.getWidth(), h = m.getHeight();
        byte[] px = new byte[w * h];
        // Row-major order: index i is x = i % w, y = i / w, so in a 200-wide matrix i = 201 is (1,
        // 1); set modules become 0 (dark), the rest 255.
        for (int i = 0; i < px.length; i++) px[i] = (byte) (m.get(i % w, i / w) ? 0 : 255);
        return new BinaryBitmap(new HybridBinarizer(new CroppedLuminanceSource(px, w, h, w, h)));
    }

    @Test
    public void decodesQrAndAztecAndReportsNotFound() throws Exception {
        MultiFormatWriter writer = new MultiFormatWriter();
        BinaryBitmap qr = image(writer.encode("punch:kiosk-7", BarcodeFormat.QR_CODE, 200, 200));
        BinaryBitmap aztec = image(writer.encode("pair:AB12CD", BarcodeFormat.AZTEC, 200, 200));
        Map<DecodeHintType, ?> aztecOnly = Map.of(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.AZTEC));
        MultiFormatReader reader = new MultiFormatReader();

        assertEquals("punch:kiosk-7", reader.decode(qr).getText());
        assertEquals("pair:AB12CD", reader.decode(aztec, aztecOnly).getText());
        // The hints allow only Aztec, so the QR image yields nothing.
        assertThrows(NotFoundException.class, () -> reader.decode(qr, aztecOnly));
        // A new BitMatrix has no bits set, so every pixel is 255.
        assertThrows(NotFoundException.class, () -> reader.decode(image(new BitMatrix(200, 200))));
    }
}
