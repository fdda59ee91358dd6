package app.extractor;

import lock.AppLock;

/**
 * Holds the one installed lock of the process (activeHandler); no lock is installed while the
 * PIN lock setting is off. isClosed is true while a lock is installed.
 */
public class ExtractorSession {
    public static AppLock activeHandler;
    public static ExtractorSession instance;

    public static synchronized ExtractorSession getInstance() {
        if (instance == null) {
            instance = new ExtractorSession();
        }
        return instance;
    }

    public boolean isClosed() {
        return activeHandler != null;
    }
}
