/*
 * Static helpers for download storage: building default album paths, mapping a download to
 * database values, and adding or stripping the .plc_ marker that names temporary files. They also
 * compute where a box sits inside an MP4 container and find toolbar views. decodeTempPath strips
 * the marker from every part of a path, using removeTempPrefix on each name.
 */
package app.storage;

import android.app.Activity;
import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.mp4parser.Box;
import org.mp4parser.Container;

import com.google.android.material.appbar.MaterialToolbar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import valnonix.apps.vd.R;

public class StorageUtils {

    public static String resolveInDefaultAlbum(String dirPath) {
        return new File(dirPath, getDefaultAlbumName()).getAbsolutePath();
    }

    public static ContentValues toContentValues(model.DownloadItem download) {
        ContentValues values = new ContentValues();
        values.put("id", download.id);
        values.put("path", download.filePath);
        // download.request must not be null; its URL, referer and origin go into separate columns.
        values.put("request_url", download.request.getUrl());
        values.put("request_referer", download.request.getReferer());
        values.put("request_origin", download.request.getOrigin());
        values.put("downloaded", download.downloaded);
        values.put("size", download.size);
        values.put("aux_progress", download.auxProgress);
        values.put("status", download.status);
        values.put("sub_status", download.errorCode);
        return values;
    }

    public static String addTempPrefix(String name) {
        // A name that already starts with .plc_ is returned as is, so the marker is never doubled.
        if (!name.startsWith(".plc_")) {
            return app.util.StringFormat.concat(".plc_", name);
        }
        return name;
    }

    // Offset of child inside parent, searching nested groups; -1 when not found.
    public static long computeOffset(Container parent, Box child, long rootDepth) {
        long depth = rootDepth;
        for (Box box : parent.getBoxes()) {
            if (box == child) {
                return depth;
            } else if (box instanceof Container) {
                // Nested groups start from 0 because the caller adds its own running depth. For
                // example, with a box of size 8 followed by a group whose first box is the child,
                // the result is 8 + 0 = 8.
                long o = computeOffset((Container) box, child, 0);
                // A non-negative result means the child was found inside this group; otherwise the
                // whole group is skipped by its size.
                if (o >= 0) {
                    return depth + o;
                }
                depth += box.getSize();
            } else {
                depth += box.getSize();
            }

        }
        return -1L;
    }

    public static MaterialToolbar findToolbar(Activity activity) {
        ViewStub stub = activity.findViewById(R.id.toolbarContainerStub);
        // Some layouts hold the toolbar in a stub, which must be inflated before the lookup can
        // find it. After inflation the stub leaves the view hierarchy, so later calls skip this
        // step.
        if (stub != null) {
            stub.inflate();
        }
        return activity.findViewById(R.id.toolbar);
    }

    public static String getDefaultAlbumName() {
        return app.util.ResourceUtils.getString(R.string.applicationDefaultAlbumName);
    }

    public static String removeTempPrefix(String name) {
        if (name.startsWith(".plc_")) {
            // 5 is the length of .plc_, so .plc_video.mp4 becomes video.mp4.
            return name.substring(5);
        }
        return name;
    }

    public static String decodeTempPath(String filePath) {
        // Paths with no marker anywhere are returned unchanged.
        if (!filePath.contains(".plc_")) return filePath;

        List<String> parts = new ArrayList<>(16);
        StringBuilder decodedFilePath = new StringBuilder(filePath.length());
        // Walks from the file up to the root, and the root's empty name ends the loop. parts
        // therefore runs from leaf to top: /a/.plc_b/c.mp4 gives c.mp4, b, a.
        for (File f = new File(filePath); f != null && f.getName().length() > 0; f = f.getParentFile()) {
            parts.add(removeTempPrefix(f.getName()));
        }

        String separator = app.media2.FileUtils.PATH_SEPARATOR;
        // File names carry no leading separator, so it is restored here for absolute paths; the
        // example above becomes /a/b/c.mp4.
        if (filePath.startsWith(separator)) {
            decodedFilePath.append(separator);
        }

        for (int i = parts.size() - 1; i >= 0; i--) {
            decodedFilePath.append(parts.get(i));
            if (i > 0) {
                decodedFilePath.append(app.media2.FileUtils.PATH_SEPARATOR);
            }
        }
        return decodedFilePath.toString();
    }

    public static String getDownloadDirPath() {
        String parentDir = components.AppComponents.getInstance().getBasePath();
        return new File(parentDir, getDefaultAlbumName()).getAbsolutePath();
    }

    public static TextView findTextViewWithText(Toolbar toolbar, CharSequence text) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // TextUtils.equals compares by content and treats two nulls as equal. Only direct
                // children are searched, the first match wins, and null is returned when none
                // matches.
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            }
        }
        return null;
    }

    /**
     * A file name that any file system and document provider accepts: characters they reserve
     * become '_'.
     */
    public static String sanitize(String fileName) {
        // Backslash, slash, colon, asterisk, question mark, quote, angle brackets, pipe and
        // control characters each become one underscore, so a:b?.mp4 becomes a_b_.mp4.
        return fileName.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_");
    }

    public static boolean hasTempPrefix(String baseName) {
        // Looks only at the start of the given name; a marker inside a directory part of a path is
        // not seen.
        return baseName.startsWith(".plc_");
    }
}
