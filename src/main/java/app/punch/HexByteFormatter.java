/*
 * Turns a byte into two lowercase hex digits and serves as a Kotlin one-argument function. The two
 * shared instances differ only in kind, and both kinds format the same way.
 */
package app.punch;

import java.util.Arrays;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class HexByteFormatter extends Lambda implements Function1 {
    public static final HexByteFormatter HEX_PRIMARY = new HexByteFormatter(0);
    public static final HexByteFormatter HEX_SECONDARY = new HexByteFormatter(1);
    public final int kind;

    public HexByteFormatter(int kind) {
        super(1);
        this.kind = kind;
    }

    public final CharSequence formatByte(byte b) {
        switch (this.kind) {
            case 0:
                // %02x on a Byte formats its unsigned value, so -1 gives "ff" and 10 gives "0a";
                // the output is always two characters.
                String primaryHex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(primaryHex, "format(...)");
                return primaryHex;
            default:
                String secondaryHex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(secondaryHex, "format(...)");
                return secondaryHex;
        }
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                // The argument must be a Number; byteValue keeps only the low eight bits, so 256
                // formats as "00" and 255 as "ff".
                return formatByte(((Number) value).byteValue());
            default:
                return formatByte(((Number) value).byteValue());
        }
    }
}
