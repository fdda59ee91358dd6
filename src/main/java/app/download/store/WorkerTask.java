package app.download.store;

import java.io.File;

import app.model.tabs.ThumbnailStorage;

/**
 * Run when the tabs table is recreated on upgrade: the stored tabs go, so their thumbnail files
 * are deleted too.
 */
public class WorkerTask implements Runnable {
    public static final WorkerTask INSTANCE = new WorkerTask();

    @Override
    public void run() {
        File[] files = new ThumbnailStorage().getDirectory().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
