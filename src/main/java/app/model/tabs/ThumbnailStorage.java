package app.model.tabs;

import android.graphics.Bitmap;

import java.io.File;

import valnonix.apps.vd.application.MyApplication;

/**
 * Tab thumbnails, one file per tab id and thumbnail type, in a directory of the app's files.
 */
public class ThumbnailStorage {
    public static final Bitmap.CompressFormat FORMAT = Bitmap.CompressFormat.JPEG;

    public File getDirectory() {
        return new File(MyApplication.getInstance().getFilesDir(), "tab_thumbnails");
    }

    public File getFile(int id, int type) {
        return new File(getDirectory(), id + "_" + type + ".jpg");
    }
}
