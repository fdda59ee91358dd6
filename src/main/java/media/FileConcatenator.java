package media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the preview picture of a segmented download: a frame of one video segment, saved as
 * JPEG at the preview path.
 */
public class FileConcatenator {

    public static final int QUALITY = 80;

    /**
     * Writes no preview when the segment gives no frame.
     */
    public void process(String inPath, String outPath) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame;
        try {
            retriever.setDataSource(inPath);
            frame = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            frame = null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignore) {
            }
        }
        if (frame == null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(outPath)) {
            frame.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            frame.recycle();
        }
    }
}
