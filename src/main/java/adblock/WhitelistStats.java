package adblock;

/**
 * The miner blocking holder under the name BrowserViewController uses: the second list loaded at
 * start is the miner host list.
 */
public class WhitelistStats extends MinerBlockStats {
}
