package dispatch;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells DownloadService whether downloads may write to external storage: below API 23 the
 * permission is granted at install, later it must have been granted at run time.
 */
public class Dispatcher {
    public Context context;

    public Dispatcher(Context context) {
        this.context = context;
    }

    public boolean isEnabled() {
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
