package ranking;

/**
 * Stand-in for ExoPlayer's private MediaCodecUtil score function as the app's copied
 * DescendingComparator names it: rank(item) gives an item's score.
 */
public final class Ranker {

    public interface Extractor {
        int rank(Object item);
    }
}
