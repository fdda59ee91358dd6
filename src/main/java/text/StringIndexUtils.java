package text;

/**
 * Index scans over strings.
 */
public class StringIndexUtils {

    /**
     * The end (exclusive) of the run of digits that starts at start. "seg_12.ts" from 4 gives 6.
     */
    public static int digitsEnd(String text, int start) {
        int index = start;
        while (index < text.length() && Character.isDigit(text.charAt(index))) {
            index++;
        }
        return index;
    }

    /**
     * The index of the first letter or digit, or the length when there is none. "--video.mp4"
     * gives 2.
     */
    public static int firstValidIndex(String text) {
        int index = 0;
        while (index < text.length() && !Character.isLetterOrDigit(text.charAt(index))) {
            index++;
        }
        return index;
    }
}
