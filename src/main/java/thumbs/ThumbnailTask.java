package thumbs;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;

/**
 * The row thumbnail task, under the name the older file list uses, which reads its end as
 * finished.
 */
public class ThumbnailTask extends app.thumbnails.ThumbnailTask {
    public boolean finished;

    public ThumbnailTask(File file, ImageView imageView, app.thumbnails.ThumbnailLoader loader, Drawable fallback) {
        super(file, imageView, loader, fallback);
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        super.onPostExecute(drawable);
        finished = true;
    }

    @Override
    public void onCancelled(Drawable drawable) {
        super.onCancelled(drawable);
        finished = true;
    }
}
