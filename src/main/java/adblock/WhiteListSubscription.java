package adblock;

/**
 * The miner blocking holder under the name CallbackAdapter uses.
 */
public class WhiteListSubscription extends MinerBlockStats {
}
