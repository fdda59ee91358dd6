package filterstore;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;

import app.core.AppContext;

/**
 * The app-private files that cache the parsed filter lists. Callers delete them through context
 * with the names from getFileName.
 */
public class FilterStorageCleaner {
    public final Context context;

    public FilterStorageCleaner() {
        this.context = AppContext.context;
    }

    public String getFileName(String key) {
        return "adblock_" + key;
    }

    /**
     * Replaces the file's content. A failed write deletes the file, so that a later run rebuilds
     * the cache instead of reading part of it.
     */
    public void putBytes(String key, byte[] bytes) {
        try (FileOutputStream stream = context.openFileOutput(getFileName(key), Context.MODE_PRIVATE)) {
            stream.write(bytes);
            stream.flush();
        } catch (IOException e) {
            context.deleteFile(getFileName(key));
        }
    }
}
