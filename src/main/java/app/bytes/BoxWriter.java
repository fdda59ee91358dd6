/*
 * Static helpers that append fixed-width integers, fixed-point numbers, packed language codes and
 * zero-terminated strings to a ByteBuffer, mostly one byte at a time with the most significant
 * byte first. Each call advances the buffer's position by the bytes it writes, so callers lay out
 * a record by calling them in field order. A buffer without enough room makes ByteBuffer.put
 * throw.
 */
package app.bytes;

import app.util.AppUtils;

import java.nio.ByteBuffer;

public final class BoxWriter {
    /**
     * Packs three letters into 15 bits, 5 per letter as its byte minus 0x60, with the first letter
     * highest. For example "eng" gives (5<<10) + (14<<5) + 7 = 0x15C7, written as 15 C7. The
     * length check counts encoded bytes, not characters.
     */
    public static void putLanguage(ByteBuffer writer, String language) {
        if (language.getBytes().length != 3) {
            throw new IllegalArgumentException("\"" + language + "\" language string isn't exactly 3 characters long!");
        }

        int bits = 0;
        for (int i = 0; i < 3; i++) {
            bits += (language.getBytes()[i] - 0x60) << ((2 - i) * 5);
        }

        BoxWriter.putUInt16BE(writer, bits);
    }

    public static void putUInt8(ByteBuffer writer, int value) {
        writer.put((byte) (value & 0xFF));
    }

    public static void putUInt16BE(ByteBuffer writer, int value) {
        value = value & 0xFFFF; // ensure only first 16 bits
        writer.put((byte) ((value >> 8) & 0xFF));
        writer.put((byte) (value & 0xFF & 0xFF));
    }

    public static void putUInt16LE(ByteBuffer writer, int value) {
        value = value & 0xFFFF; // ensure only first 16 bits
        writer.put((byte) (value & 0xFF & 0xFF));
        writer.put((byte) ((value >> 8) & 0xFF));
    }

    /**
     * Writes the low 24 bits as three bytes, reusing putUInt16BE for the upper two, so 0x123456
     * becomes 12 34 56.
     */
    public static void putUInt24(ByteBuffer writer, int value) {
        value = value & 0x00FFFFFF; // ensure only first 24 bits
        BoxWriter.putUInt16BE(writer, value >> 8);
        writer.put((byte) (value & 0xFF));
    }

    /**
     * Writes the upper 16 of the 48 bits, then the low 32 with putInt, which follows the buffer's
     * byte order (big-endian unless changed).
     */
    public static void putUInt48(ByteBuffer writer, long value) {
        value = value & 0x0000FFFFFFFFFFFFL; // ensure only first 48 bits
        BoxWriter.putUInt16BE(writer, (int) (value >> 32));
        writer.putInt((int) (value & 0xFFFFFFFF));
    }

    /**
     * Scales by 256 and truncates toward zero, so 1.5 becomes 0x0180. Values outside the signed
     * 8.8 range wrap in the narrowing cast to short.
     */
    public static void putFixed8_8(ByteBuffer writer, double value) {
        short out = (short) (value * 256);
        writer.put((byte) ((out & 0xFF00) >> 8));
        writer.put((byte) (out & 0x00FF));
    }

    /**
     * Scales by 2^30, so 1.0 becomes 40 00 00 00. Each mask-and-shift picks one byte, high byte
     * first, and the byte cast drops any sign bits the arithmetic shift carries in.
     */
    public static void putFixed2_30(ByteBuffer writer, double value) {
        int out = (int) (value * 1073741824);
        writer.put((byte) ((out & 0xFF000000) >> 24));
        writer.put((byte) ((out & 0x00FF0000) >> 16));
        writer.put((byte) ((out & 0x0000FF00) >> 8));
        writer.put((byte) ((out & 0x000000FF) >> 0));
    }

    /**
     * Same layout as putFixed2_30 with a scale of 65536, so 1.0 becomes 00 01 00 00.
     */
    public static void putFixed16_16(ByteBuffer writer, double value) {
        int out = (int) (value * 65536);
        writer.put((byte) ((out & 0xFF000000) >> 24));
        writer.put((byte) ((out & 0x00FF0000) >> 16));
        writer.put((byte) ((out & 0x0000FF00) >> 8));
        writer.put((byte) ((out & 0x000000FF) >> 0));
    }

    /**
     * Writes the bytes from AppUtils.stringToBytes followed by one zero byte; putNulTerminated
     * below writes exactly the same.
     */
    public static void putCString(ByteBuffer writer, String text) {
        writer.put(AppUtils.stringToBytes(text));
        writer.put((byte) 0); // C string null terminator
    }

    public static void putNulTerminated(ByteBuffer writer, String text) {
        writer.put(AppUtils.stringToBytes(text));
        writer.put((byte) 0); // C string null terminator
    }
}
