package app.settings2;

import android.os.Environment;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The public folders under which older app versions created their download folder, before
 * Android 11 confined the app to its own storage.
 */
public class LegacyDirectoryList {

    public static Iterator<String> iterator() {
        return Arrays.asList(
                Environment.getExternalStorageDirectory().getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath()).iterator();
    }
}
