/*
 * Formats bytes as uppercase hex text, two digits per byte with the high nibble first, optionally
 * split into dash-separated groups.
 */
package app.bytes;

import java.nio.ByteBuffer;

public class HexUtils {
    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    public static String toHex(byte[] b) {
        return toHexGrouped(b, 0);
    }

    public static String toHexString(ByteBuffer bb) {
        // Reading from a duplicate leaves the caller's position untouched; the bytes from position
        // to limit are printed.
        bb = bb.duplicate();

        StringBuilder sb = new StringBuilder();
        while (bb.remaining() > 0) {
            byte b = bb.get();
            sb.append(HEX_DIGITS[(b & 0xf0) >>> 4]);
            sb.append(HEX_DIGITS[b & 0x0f]);
        }

        return sb.toString();
    }

    public static String toHexGrouped(byte[] b, int grouped) {
        final int nBytes = b.length;
        // Puts one dash before each group except the first. For example 5 bytes grouped by 2 need
        // 10 digits plus (5-1)/2 = 2 dashes, giving "0102-0304-05". A grouping of zero or less
        // adds no dashes.
        char[] hex = new char[2 * nBytes + (grouped > 0 && nBytes > 0 ? (nBytes - 1) / grouped : 0)];
        int charIdx = 0;
        for (int i = 0; i < nBytes; i++) {
            if (grouped > 0 && (i % grouped == 0) && (charIdx > 0)) {
                hex[charIdx++] = '-';
            }
            hex[charIdx++] = HEX_DIGITS[(b[i] & 0xF0) >>> 4];
            hex[charIdx++] = HEX_DIGITS[b[i] & 0x0F];
        }
        return new String(hex);
    }
}
