package app.adblock.policy;

/**
 * The "adBlockFilterListUpdatePolicy" preference values (arrays_adblock.xml): 1 updates over
 * Wi-Fi only, 2 also over a mobile connection, 3 never updates automatically.
 */
public class UpdatePolicies {
    /**
     * Throws NumberFormatException for a stored value that is not a number.
     */
    public static int valueOf(String value) {
        return Integer.parseInt(value.trim());
    }
}
