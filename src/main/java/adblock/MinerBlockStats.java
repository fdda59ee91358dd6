package adblock;

import app.adblock.MinerBlockSettings;
import filters.MinerFilterManager;
import filters.MinerHostFilter;

/**
 * What a screen or web client needs for miner blocking: the setting, the shared host list and the
 * filter that matches requests against it.
 */
public class MinerBlockStats {
    public final MinerBlockSettings settings = new MinerBlockSettings();
    public final MinerFilterManager filterManager = MinerFilterManager.getInstance();
    public final MinerHostFilter filter = new MinerHostFilter(settings, filterManager);
}
