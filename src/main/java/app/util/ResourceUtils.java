package app.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;

import app.core.AppContext;
import model.RepItem;

/**
 * Static helpers around the app's resources and the small value conversions their callers share:
 * progress scaling, required-field checks and the row of a chosen DASH representation.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return AppContext.context.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return AppContext.context.getString(resId, formatArgs);
    }

    public static boolean getBoolean(int resId) {
        return AppContext.context.getResources().getBoolean(resId);
    }

    public static int getDimensionPixelSize(int resId) {
        return AppContext.context.getResources().getDimensionPixelSize(resId);
    }

    /**
     * The trimmed text of a required field. An empty field gets the error message, is focused,
     * and gives null.
     */
    public static String validateRequired(Context context, EditText input, TextInputLayout layout, int errorRes) {
        String text = input.getText().toString().trim();
        if (text.isEmpty()) {
            layout.setError(context.getString(errorRes));
            input.requestFocus();
            return null;
        }
        layout.setError(null);
        return text;
    }

    /**
     * part of total in percent, rounded with the RoundingMode of the given ordinal (1 rounds
     * down). A total of 0 or less gives 0.
     */
    public static int percent(int part, int total, int roundingMode) {
        if (total <= 0) {
            return 0;
        }
        return BigDecimal.valueOf(part * 100L)
                .divide(BigDecimal.valueOf(total), RoundingMode.values()[roundingMode])
                .intValue();
    }

    /**
     * {done, total} rescaled so total becomes scale, e.g. (5, 20, 1000000) gives
     * {250000, 1000000}. A total of 0 or less gives {0, scale}.
     */
    public static int[] scaleProgress(long done, long total, int scale) {
        if (total <= 0) {
            return new int[]{0, scale};
        }
        return new int[]{(int) (done * scale / total), scale};
    }

    /**
     * {value, max} as ints, both divided by the same factor when max does not fit an int, so
     * their ratio stays.
     */
    public static int[] progressPair(long value, long max) {
        long factor = max > Integer.MAX_VALUE ? max / Integer.MAX_VALUE + 1 : 1;
        return new int[]{(int) (value / factor), (int) (max / factor)};
    }

    /**
     * True when the bitmaps differ in size or pixels, or exactly one is null.
     */
    public static boolean isDifferent(Bitmap a, Bitmap b) {
        if (a == null || b == null) {
            return a != b;
        }
        return !a.sameAs(b);
    }

    /**
     * The download_mpeg_dash_playlist_ids row of a representation; frameRate holds the stream's
     * index, as the store reads it back.
     */
    public static ContentValues toContentValues(RepItem item) {
        ContentValues values = new ContentValues(10);
        values.put("id", item.id);
        values.put("contentType", item.stream.trackType);
        values.put("mimeType", item.stream.mimeType);
        values.put("codecs", item.stream.codecName);
        values.put("language", item.stream.language);
        values.put("width", item.stream.width);
        values.put("height", item.stream.height);
        values.put("frameRate", item.stream.index);
        values.put("audioSamplingRate", item.stream.sampleRate);
        values.put("bitrate", item.stream.bitRate);
        return values;
    }

    /**
     * The media file type the response headers tell, as ExoPlayer's FileTypes constants.
     */
    public static int getMapHint(java.util.Map<String, java.util.List<String>> responseHeaders) {
        return com.google.android.exoplayer2.util.FileTypes.inferFileTypeFromResponseHeaders(responseHeaders);
    }
}
