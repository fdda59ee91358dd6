package app.ads.inhouse;

/**
 * The tracker the in-house ad views keep for the user's clicks; nothing counts them.
 */
public class ClickTracker {
    public ClickTracker(String userId) {
    }
}
