package media.extractor2;

/**
 * The extractors the app's single-format factories create: ExoPlayer extractors.
 */
public interface Extractor extends com.google.android.exoplayer2.extractor.Extractor {
}
