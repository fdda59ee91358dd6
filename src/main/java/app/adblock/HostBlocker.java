package app.adblock;

import adblock.MinerBlockStats;

/**
 * The miner blocking holder under the name BrowserWebViewClient uses.
 */
public class HostBlocker extends MinerBlockStats {
}
