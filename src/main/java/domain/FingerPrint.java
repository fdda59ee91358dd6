package domain;

import java.util.Arrays;
import java.util.List;

/**
 * A 64-bit summary of the characters of a text: bit (c & 63) is set for each lower-cased
 * character c. A filter can only match a URL whose fingerprint holds every bit of the filter's, so
 * the check skips most filters before any token matching. '^', '*' and '|' are pattern syntax and
 * add no bit.
 */
public class FingerPrint {

    public long value;

    public FingerPrint(long value) {
        this.value = value;
    }

    public FingerPrint(List<FilterToken> tokens) {
        long bits = 0L;
        for (FilterToken token : tokens) {
            bits |= bitsOf(token.data);
        }
        this.value = bits;
    }

    public FingerPrint(String url) {
        this.value = bitsOf(url);
    }

    public static long bitsOf(String text) {
        long bits = 0L;
        if (text == null) {
            return bits;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = Character.toLowerCase(text.charAt(i));
            if (c != '^' && c != '*' && c != '|') {
                bits |= 1L << (c & 63);
            }
        }
        return bits;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        else if ((o == null) || (o.getClass() != FingerPrint.class)) return false;
        return value == ((FingerPrint) o).value;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{value});
    }

    @Override
    public String toString() {
        return Long.toHexString(value);
    }
}
