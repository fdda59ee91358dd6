package ranking;

/**
 * Stand-in for ExoPlayer's private MediaCodecUtil.ScoreProvider (the decoder ranking rule that
 * the app's copy of the ranking code, CodecPriority and DescendingComparator, use): gives each
 * codec info a score, higher first.
 */
public final class RankingRules {

    public interface RankingRule extends Ranker.Extractor {
    }
}
