package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import valnonix.apps.vd.R;

/**
 * Makes list thumbnails: scales pictures and video frames down to the download list's icon size.
 */
public class FrameExtractor {
    public int size;

    public FrameExtractor(Context context) {
        this.size = context.getResources().getDimensionPixelSize(R.dimen.browserDownloadListThumbnailSize);
    }

    /**
     * The bitmap scaled so that its shorter side fits the thumbnail size; smaller bitmaps and null
     * are returned as they are.
     */
    public Bitmap scale(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int shorter = Math.min(width, height);
        if (shorter <= size) {
            return bitmap;
        }
        float factor = size / (float) shorter;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * factor)),
                Math.max(1, Math.round(height * factor)), true);
    }

    /**
     * Reads frames of a remote video. Headers given here go with every source; null means none.
     */
    public static class RetrieverWrapper {
        public final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        public final Map<String, String> baseHeaders;

        public RetrieverWrapper(Map<String, String> baseHeaders) {
            this.baseHeaders = baseHeaders;
        }

        public void setDataSource(String url, Map<String, String> headers) {
            Map<String, String> all = new HashMap<>();
            if (baseHeaders != null) {
                all.putAll(baseHeaders);
            }
            all.putAll(headers);
            retriever.setDataSource(url, all);
        }

        public Bitmap getFrameAtTime(long timeUs, int option) {
            return retriever.getFrameAtTime(timeUs, option);
        }

        public void release() throws IOException {
            retriever.release();
        }
    }
}
