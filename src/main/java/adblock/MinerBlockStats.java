package adblock;

import app.adblock.MinerBlockSettings;
import filters.MinerFilterManager;
import filters.MinerHostFilter;

/**
 * What a screen or web client needs for miner blocking: the setting, the shared host list and the
 * filter that matches requests against it. setting and settings are the same object under the
 * names the callers use.
 */
public class MinerBlockStats {
    public final MinerBlockSettings setting = new MinerBlockSettings();
    public final MinerBlockSettings settings = setting;
    public final MinerFilterManager filterManager = MinerFilterManager.getInstance();
    public final MinerHostFilter filter = new MinerHostFilter(setting, filterManager);
}
