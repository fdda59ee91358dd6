package adblock;

import app.adblock.AdBlockStats;

/**
 * The ad blocking holder under the name CallbackAdapter uses.
 */
public class FilterListSubscription extends AdBlockStats {
}
