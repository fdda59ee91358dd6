package media.extractor2;

/**
 * A stream whose seek times need mapping to the times the binary search seeker compares.
 */
public interface SeekableStream {
    long mapSeekTime(long timeUs);
}
