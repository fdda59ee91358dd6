package filter;

import app.common.Filter2;
import app.media.MediaStreamInfo;
import app.media2.FileUtils;
import app.mime.MimeTypes;
import app.tutorial.SegmentFiles;

/**
 * The shared filters of media items, one per kind: DEFAULT accepts a known audio MIME type,
 * IMAGE accepts a DASH stream of images (thumbnail tiles) and VIDEO accepts the path of a
 * downloaded video segment.
 */
public final class PathFilter implements Filter2 {

    public static final PathFilter DEFAULT = new PathFilter(0);
    public static final PathFilter IMAGE = new PathFilter(1);
    public static final PathFilter VIDEO = new PathFilter(2);

    public final int kind;

    public PathFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean matches(Object item) {
        switch (kind) {
            case 0: {
                String mimeType = (String) item;
                return mimeType != null && MimeTypes.isAudio(mimeType);
            }
            case 1: {
                MediaStreamInfo info = (MediaStreamInfo) item;
                return info.mimeType != null && info.mimeType.startsWith("image/");
            }
            default:
                return SegmentFiles.isVideoSegmentName(FileUtils.getFileName((String) item));
        }
    }
}
