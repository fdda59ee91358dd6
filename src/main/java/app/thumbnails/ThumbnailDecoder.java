package app.thumbnails;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.File;

import app.media2.FileExtensions;
import app.media2.FileUtils;

/**
 * Decodes a small preview bitmap of an image or video file. Returns null when the file can't be
 * decoded.
 */
public class ThumbnailDecoder {

    public Bitmap decode(File file, int maxSize) {
        String path = file.getAbsolutePath();
        // Video files give a frame through the platform; anything else is read as an image.
        if (FileExtensions.isVideo(FileUtils.getExtension(file.getName()))) {
            return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
        }

        // The first pass reads only the bounds, so the sample size can keep the bitmap near maxSize.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxSize && options.outHeight / (sampleSize * 2) >= maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
