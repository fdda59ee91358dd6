package app.extractor;

/**
 * The lock holder as the PIN screen receives it (the ExtractorSession instance).
 */
public class ExtractorInfo extends ExtractorSession {
}
