package adblock;

import app.adblock.HostBlocker;
import app.adblock.MinerBlockSettings;
import filters.MinerFilterManager;

/**
 * What a screen or web client needs for miner blocking: the setting, the shared host list and the
 * blocker that matches requests against it.
 */
public class MinerBlockStats {
    public final MinerBlockSettings setting = new MinerBlockSettings();
    public final MinerFilterManager filterManager = MinerFilterManager.getInstance();
    public final HostBlocker filter = new HostBlocker(setting, filterManager);
}
