/*
 * Static helpers for argument checks, mapping a download segment to database columns, choosing a
 * download's progress pair, URL and domain tests, TextView compound drawables and level-gated
 * logging. They are mostly independent: isNonBlankUrl negates isBlankUrl, setDrawableFromResource
 * goes through setRelativeDrawable, and the log methods consult isLoggable.
 */
package ads.util;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.widget.TextView;

import app.core.w0_2;

import app.db.DaoProvider;
import playlist.PlaylistDao;
import app.util.ResourceUtils;

import model.DownloadItem;
import model.SegmentInfo;
import model.StreamInfo;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public class AdsUtils {

    public static int requireNonNegative(int value) {
        if (value < 0) throw new IllegalArgumentException();
        return value;
    }

    /**
     * String.valueOf turns a null message into the text "null"; a non-null obj is returned so the
     * call can wrap an expression inline.
     */
    public static <T extends Object> T requireNonNull(T obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }

    /**
     * Several columns differ from the field names: index goes to "fileId", position to
     * "downloaded" and rangeSupported to "resumeAllowed". segment.request must be non-null, since
     * its URL, referer and origin are read.
     */
    public static ContentValues toContentValues(SegmentInfo segment) {
        ContentValues values = new ContentValues();
        values.put("id", segment.taskId);
        values.put("fileId", segment.index);
        values.put("request_url", segment.request.getUrl());
        values.put("request_referer", segment.request.getReferer());
        values.put("request_origin", segment.request.getOrigin());
        values.put("path", segment.filePath);
        values.put("downloaded", segment.position);
        values.put("size", segment.size);
        values.put("resumeAllowed", segment.rangeSupported);
        values.put("isDownloadFinished", segment.completed);
        return values;
    }

    /**
     * A List is answered from its last index and throws NoSuchElementException when empty; any
     * other Iterable is walked to its end.
     */
    public static <T> T lastElement(Iterable<T> collection) {
        if (collection instanceof List) {
            List<T> list = (List<T>) collection;
            if (list.isEmpty()) {
                throw new NoSuchElementException();
            }
            return list.get(list.size() - 1);
        }

        Iterator<T> iterator = collection.iterator();
        T result;
        do {
            result = iterator.next();
        } while (iterator.hasNext());
        return result;
    }

    /**
     * A set auxProgress (anything but -1) is paired with the fixed total 1000000, so 250000 gives
     * (250000, 1000000). Otherwise items with segments use the playlist DAO's part counts, and the
     * rest use downloaded and size, such as (512, 2048).
     */
    public static int[] resolveRange(DownloadItem item) {
        long[] range;

        if (item.auxProgress != -1L) {
            range = new long[]{item.auxProgress, 1000000L};
        } else {
            PlaylistDao dao = DaoProvider.getPlaylistDao();
            if (dao.hasSegments(item.id)) {
                range = dao.getPartCounts(item.id);
            } else {
                range = new long[]{item.downloaded, item.size};
            }
        }

        return ResourceUtils.progressPair(range[0], range[1]);
    }

    public static boolean isBlankUrl(String url) {
        if (url == null || url.isEmpty()) {
            return true;
        }

        String lowerUrl = url.toLowerCase();
        return lowerUrl.equals("about:blank") || lowerUrl.equals("file:///android_asset/empty.html");
    }

    public static boolean isLoggable(int level) {
        // Level 5 and above always pass; lower levels depend on Log.isLoggable for the "Ads" tag.
        return level >= 5 || Log.isLoggable("Ads", level);
    }

    public static boolean isNonBlankUrl(String url) {
        return !isBlankUrl(url);
    }

    public static boolean endsWithDomain(String host, String domain) {
        if (!host.endsWith(domain)) {
            return false;
        }
        if (host.length() == domain.length()) {
            return true;
        }
        return host.charAt(host.length() - domain.length() - 1) == '.';
    }

    public static void setRelativeDrawable(TextView textView, Drawable drawable, int index) {
        // The slots are start, top, end and bottom; index must be 0 to 3, and the other three are
        // kept.
        Drawable[] drawables = textView.getCompoundDrawablesRelative();
        drawables[index] = drawable;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static void setDrawableFromResource(TextView textView, int resourceId) {
        // -1 means no drawable; a drawable that resolves goes to the start slot.
        if (resourceId != -1) {
            Drawable drawable = androidx.appcompat.content.res.AppCompatResources.getDrawable(textView.getContext(), resourceId);
            if (drawable != null) {
                setRelativeDrawable(textView, drawable, 0);
            }
        }
    }

    public static void configureBuilder(androidx.appcompat.app.ActionBar builder) {
        builder.setDisplayHomeAsUpEnabled(true);
        builder.setDisplayShowTitleEnabled(false);
        builder.setHomeButtonEnabled(true);
    }

    /** Sets one of the four (left, top, right, bottom) compound drawables, keeping the others. */
    public static void setCompoundDrawable(TextView textView, Drawable drawable, int index) {
        Drawable[] drawables = textView.getCompoundDrawables();
        drawables[index] = drawable;
        textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    public static boolean isTerminalStatus(StreamInfo info) {
        // Type 1 is terminal but not completed; types 0 and 2 are both.
        return info.type == 2 || info.type == 1 || info.type == 0;
    }

    public static boolean isCompletedState(StreamInfo info) {
        return info.type == 2 || info.type == 0;
    }

    public static void logError(String message, Throwable throwable) {
        isLoggable(5);
    }

    public static void logInfo(String message) {
        isLoggable(3);
    }

    public static void logErrorWithCause(String message, Throwable throwable) {
        // Checking the level first skips the stack walk in withCallerLine when level 5 is off.
        if (isLoggable(5)) {
            if (throwable != null) {
                logError(withCallerLine(message), throwable);
            } else {
                logError(withCallerLine(message), null);
            }
        }
    }

    public static void logWarn(String message) {
        isLoggable(4);
    }

    public static void logErrorMessage(String message) {
        isLoggable(5);
    }

    public static String withCallerLine(String message) {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        if (stackTrace.length >= 4) {
            int lineNumber = stackTrace[3].getLineNumber();
            StringBuilder builder = new StringBuilder(StringSizer.estimateCapacity(message, 13));
            builder.append(message).append(" @").append(lineNumber);
            return builder.toString();
        }
        return message;
    }

    public static boolean isDebugEnabled() {
        return isLoggable(2) && w0_2.a.a().booleanValue();
    }
}
