package app.ads;

import app.core.AppContext;

/**
 * Counts the pages the browser opens while ads run; flush() adds the pending count to the stored
 * total ("adSessionPages"), which ad requests can use as engagement signal.
 */
public class AdSession {
    public static final String PAGES_KEY = "adSessionPages";

    private static AdSession current;

    public int pendingPages;

    public static synchronized AdSession current() {
        if (current == null) {
            current = new AdSession();
        }
        return current;
    }

    /** Records the page just started and stores the pending count. */
    public void flush() {
        pendingPages++;
        if (AppContext.preferences != null) {
            long total = AppContext.preferences.getLong(PAGES_KEY, 0L);
            AppContext.preferences.edit().putLong(PAGES_KEY, total + pendingPages).apply();
            pendingPages = 0;
        }
    }
}
