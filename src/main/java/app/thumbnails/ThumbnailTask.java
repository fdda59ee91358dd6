package app.thumbnails;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;

/**
 * Loads one row's thumbnail in the background and shows it in the row's image view. The row shows
 * the fallback until then, and keeps it when no thumbnail can be made.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, Drawable> {
    public File file;
    public ImageView imageView;
    public ThumbnailLoader loader;
    public Drawable fallback;
    // Set once a result has been delivered, so a holder can tell a finished task from a running one.
    public boolean done;

    public ThumbnailTask(File file, ImageView imageView, ThumbnailLoader loader, Drawable fallback) {
        this.file = file;
        this.imageView = imageView;
        this.loader = loader;
        this.fallback = fallback;
    }

    @Override
    public Drawable doInBackground(Void... params) {
        try {
            return loader.load(file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onPostExecute(Drawable drawable) {
        done = true;
        imageView.setImageDrawable(drawable != null ? drawable : fallback);
    }

    @Override
    public void onCancelled(Drawable drawable) {
        done = true;
    }
}
