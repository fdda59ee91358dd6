package adinit;

/**
 * Set once the ad block executors are installed and the subscription update has been started.
 */
public final class SubscriptionsInit {
    public static boolean done;
}
