package adinit;

/**
 * Set once the white list update has been started for this process.
 */
public final class WhitelistInit {
    public static boolean done;
}
