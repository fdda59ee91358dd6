package requests;

/**
 * Stand-in for the ad SDK's internal "leaving the app" listener (not served).
 */
public interface OpenListener {
    void onOpening();
}
