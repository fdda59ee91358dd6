package ads.admob;

/**
 * The tracker of the tagged slot's requests; nothing counts what they do.
 */
public class AdTagTracker extends TaggedFilter {
    public AdTagTracker(String adTag) {
        super(adTag);
    }
}
