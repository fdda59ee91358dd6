package filelist;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.view.View;

import java.io.File;

import app.filebrowser.FileListAdapter2;
import app.search.ToolbarHolder;

/**
 * The file list adapter of the API 30+ file view, under the name FileViewContainer uses.
 */
public class FileListAdapter extends FileListAdapter2 {
    public FileListAdapter(Activity activity, View containerView, ToolbarHolder toolbar, String rootPath,
                           Drawable fallbackIcon, Drawable documentIcon, LruCache<File, Drawable> lifecycleOwner,
                           FileActionListener callback) {
        super(activity, containerView, toolbar, rootPath, fallbackIcon, documentIcon, lifecycleOwner, callback);
    }
}
