package app.ads.inhouse;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts the user's clicks on in-house ads, by the clicked view's id.
 */
public class ClickTracker {
    public final String userId;
    public final Map<Integer, Integer> clicks = new HashMap<>();

    public ClickTracker(String userId) {
        this.userId = userId;
    }
}
