package ads.admob;

/**
 * The listener of the tagged ad slot; nothing reads how its requests end.
 */
public class AdTagFilter extends TaggedFilter {
    public AdTagFilter(String adTag) {
        super(adTag);
    }
}
