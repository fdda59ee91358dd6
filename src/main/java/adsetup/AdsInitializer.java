package adsetup;

import app.sync.SyncController;

/**
 * The one ad SDK start-up coordinator (TaskRunnable case 9).
 */
public class AdsInitializer extends SyncController {
    public static final AdsInitializer INSTANCE = new AdsInitializer();
}
