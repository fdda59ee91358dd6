/*
 * Seeks within a media stream by narrowing a byte window around a target time, using a Seeker that
 * reads timestamps from the input. startSeek must run first to build the SearchState. seekPosition
 * then loops: it interpolates a byte position, skips to it or asks the caller to seek there, and
 * tightens the bounds from each underestimated or overestimated result. Clearing state and
 * releasing the seeker happen when the window shrinks to positionGap bytes, the exact position is
 * found, or no timestamp is read. TimestampSeekMap answers seek-point queries with one
 * interpolated position and no search.
 */
package media.extractor2;

import java.io.IOException;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.extractor.PositionHolder;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.extractor.SeekPoint;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.Util;

public abstract class BinarySearchSeeker {
    /**
     * Reads from the input and reports how the timestamp found there compares with the target;
     * release is called from clearState.
     */
    public interface Seeker {

        TimestampSearchResult searchForTimestamp(ExtractorInput input, long targetTimestamp) throws IOException;

        void release();
    }

    /**
     * Immutable outcome of one timestamp read: type decides how seekPosition proceeds, and
     * timestamp and position become the new bound.
     */
    public static final class TimestampSearchResult {

        public static TimestampSearchResult underestimated(long timestamp, long streamPosition) {
            return new TimestampSearchResult(TYPE_UNDERESTIMATED, timestamp, streamPosition);
        }

        public static TimestampSearchResult positionFound(long streamPosition) {
            return new TimestampSearchResult(TYPE_POSITION_FOUND, -9223372036854775807L, streamPosition);
        }

        public static TimestampSearchResult overestimated(long timestamp, long streamPosition) {
            return new TimestampSearchResult(TYPE_OVERESTIMATED, timestamp, streamPosition);
        }

        public final int type;

        public final long timestamp;
        public final long position;

        /**
         * NONE has type TYPE_NO_TIMESTAMP, so returning it makes seekPosition stop at the current
         * estimate.
         */
        public static final TimestampSearchResult NONE = new TimestampSearchResult(TimestampSearchResult.TYPE_NO_TIMESTAMP, -9223372036854775807L, -1);

        private static final int TYPE_OVERESTIMATED = -1;
        private static final int TYPE_UNDERESTIMATED = -2;
        private static final int TYPE_POSITION_FOUND = 0;
        private static final int TYPE_NO_TIMESTAMP = -3;


        public TimestampSearchResult(int type, long timestamp, long position) {
            this.type = type;
            this.timestamp = timestamp;
            this.position = position;
        }
    }

    /**
     * Mutable bounds of one search; targetTimeUs identifies the search, while searchPosition is
     * the mapped time that is handed to the seeker and used in interpolation.
     */
    public static class SearchState {
        public final long targetTimeUs;
        public final long searchPosition;
        public final long endPosition;
        public long lowerTimeUs;
        public long lowerPosition;
        public long upperTimeUs;
        public long upperPosition;
        /**
         * Recomputed whenever a bound moves; seekPosition reads it as the next place to look.
         */
        public long estimatedPosition;

        public SearchState(long targetTimeUs, long searchPosition, long lowerTimeUs,
                    long upperTimeUs, long lowerPosition, long upperPosition, long endPosition) {
            this.targetTimeUs = targetTimeUs;
            this.searchPosition = searchPosition;
            this.lowerTimeUs = lowerTimeUs;
            this.lowerPosition = lowerPosition;
            this.upperTimeUs = upperTimeUs;
            this.upperPosition = upperPosition;
            this.endPosition = endPosition;
            estimatedPosition = interpolatePosition(
                searchPosition, lowerTimeUs, upperTimeUs, lowerPosition, upperPosition, endPosition);
        }

        /**
         * Linear interpolation: scales searchPosition's distance from lowerTimeUs by bytes per
         * time unit, subtracts endPosition and a twentieth of the offset, then clamps into
         * [lowerPosition, upperPosition - 1]. Example: searchPosition 500, times 0..1000,
         * positions 0..10000 and endPosition 100 give offset 5000, then 5000 - 100 - 250 = 4650.
         */
        public static long interpolatePosition(
            long searchPosition,
            long lowerTimeUs,
            long upperTimeUs,
            long lowerPosition,
            long upperPosition,
            long endPosition) {
            // When positions or times are within one unit there is nothing to interpolate between,
            // so the lower position is returned; this also keeps a zero time span out of the
            // division.
            if (lowerPosition + 1 < upperPosition && lowerTimeUs + 1 < upperTimeUs) {
                // The ratio is computed in float and the product truncated to long, so very large
                // spans lose precision.
                long positionOffset =
                    (long)
                        ((searchPosition - lowerTimeUs)
                            * ((float) (upperPosition - lowerPosition)
                            / (upperTimeUs - lowerTimeUs)));
                return Util.constrainValue(
                    positionOffset + lowerPosition - endPosition - positionOffset / 20,
                    lowerPosition,
                    upperPosition - 1);
            } else {
                return lowerPosition;
            }
        }
    }

    /**
     * Seek map that never searches: every query is answered by one interpolated point.
     */
    public static class TimestampSeekMap implements SeekMap {
        public final long durationUs;
        public final long firstPosition;
        public final long lastPosition;
        public final long firstTimeUs;
        public final long lastTimeUs;
        public final long bitsPerSecond;
        public final TimeMapper timeMapper;

        public TimestampSeekMap(
            TimeMapper timeMapper,
            long durationUs,
            long firstPosition,
            long firstSeekTimeUs,
            long lastPosition,
            long lastSeekTimeUs,
            long bitsPerSecond) {
            this.timeMapper = timeMapper;
            this.durationUs = durationUs;
            this.firstPosition = firstPosition;
            this.firstTimeUs = firstSeekTimeUs;
            this.lastPosition = lastPosition;
            this.lastTimeUs = lastSeekTimeUs;
            this.bitsPerSecond = bitsPerSecond;
        }

        @Override
        public boolean isSeekable() {
            return true;
        }

        @Override
        public long getDurationUs() {
            return durationUs;
        }

        @Override
        public SeekMap.SeekPoints getSeekPoints(long timeUs) {
            // Arguments go, in this order, to the interpolation's searchPosition, lowerTimeUs,
            // upperTimeUs, lowerPosition, upperPosition and endPosition parameters.
            long targetPosition =
                SearchState.interpolatePosition(
                    timeMapper.mapTime(timeUs),
                    firstPosition,
                    firstTimeUs,
                    lastPosition,
                    lastTimeUs,
                    bitsPerSecond);
            return new SeekMap.SeekPoints(new SeekPoint(timeUs, targetPosition));
        }
    }

    public interface TimeMapper {

        long mapTime(long timeUs);
    }

    /**
     * Leaves times unchanged, so the search compares raw target times.
     */
    public static final class IdentityTimeMapper implements TimeMapper {
        @Override
        public long mapTime(long timeUs) {
            return timeUs;
        }
    }

    public final Seeker seeker;
    /**
     * Window width in bytes at or below which the search stops at the lower bound.
     */
    public final int positionGap;
    public final TimestampSeekMap seekMap;
    /**
     * Null when no search is in progress; set by startSeek and nulled by clearState.
     */
    public SearchState state;

    public BinarySearchSeeker(
        TimeMapper timeMapper,
        Seeker seeker,
        long durationUs,
        long floorTimePosition,
        long floorTimeOffsetBytes,
        long ceilingTimePosition,
        long ceilingTimeOffsetBytes,
        long bitsPerSecond,
        int minimumSearchRange) {
        this.seeker = seeker;
        this.positionGap = minimumSearchRange;
        seekMap = new TimestampSeekMap(timeMapper, durationUs, floorTimePosition, floorTimeOffsetBytes,
            ceilingTimePosition, ceilingTimeOffsetBytes, bitsPerSecond);
    }

    public final boolean isInProgress() {
        return state != null;
    }

    /**
     * Returns seekToPosition's result: 0 if the input already sits at the chosen position,
     * otherwise 1 with the target stored in seekPosition. startSeek must have run, or the null
     * check fails.
     */
    public int seekPosition(ExtractorInput input, PositionHolder seekPosition) throws IOException {

        while (true) {
            SearchState searchState = state;
            Assertions.checkNotNull(searchState);
            long lowerPosition = searchState.lowerPosition;
            long upperPosition = searchState.upperPosition;
            long searchPosition = searchState.estimatedPosition;
            // Example: bounds 1000 and 1500 with positionGap 1000 leave 500 bytes, so the search
            // ends at 1000.
            if (upperPosition - lowerPosition <= positionGap) {
                clearState(false, lowerPosition);
                return seekToPosition(input, lowerPosition, seekPosition);
            }
            // A target behind the input or more than 262144 bytes ahead cannot be skipped to, so
            // the caller is asked to seek there; state is kept, and the next call resumes from it.
            if (!skipToPosition(input, searchPosition)) {
                return seekToPosition(input, searchPosition, seekPosition);
            }
            // Reset so the seeker peeks from the current read position.
            input.resetPeekPosition();
            TimestampSearchResult timestampSearchResult =
                seeker.searchForTimestamp(input, searchState.searchPosition);
            switch (timestampSearchResult.type) {
                case TimestampSearchResult.TYPE_POSITION_FOUND:
                    // The skip result is ignored; seekToPosition still reports 1 if skipping did
                    // not reach the exact position.
                    skipToPosition(input, timestampSearchResult.position);
                    clearState(true, timestampSearchResult.position);
                    return seekToPosition(input, timestampSearchResult.position, seekPosition);

                // UNDERESTIMATED raises the lower bound and OVERESTIMATED moves the upper one.
                // Either way the loop retries with a fresh estimate.
                case TimestampSearchResult.TYPE_UNDERESTIMATED:
                    searchState.lowerTimeUs = timestampSearchResult.timestamp;
                    searchState.lowerPosition = timestampSearchResult.position;
                    searchState.estimatedPosition = SearchState.interpolatePosition(
                        searchState.searchPosition, searchState.lowerTimeUs, searchState.upperTimeUs,
                        searchState.lowerPosition, searchState.upperPosition, searchState.endPosition);
                    break;

                case TimestampSearchResult.TYPE_OVERESTIMATED:
                    searchState.upperTimeUs = timestampSearchResult.timestamp;
                    searchState.upperPosition = timestampSearchResult.position;
                    searchState.estimatedPosition = SearchState.interpolatePosition(
                        searchState.searchPosition, searchState.lowerTimeUs, searchState.upperTimeUs,
                        searchState.lowerPosition, searchState.upperPosition, searchState.endPosition);
                    break;

                case TimestampSearchResult.TYPE_NO_TIMESTAMP:
                    // No timestamp was read, so end the search and settle for the current
                    // estimate.
                    clearState(false, searchPosition);
                    return seekToPosition(input, searchPosition, seekPosition);

                default:
                    throw new IllegalStateException("Invalid case");
            }
        }
    }

    public final void startSeek(long timeUs) {
        // A repeated call for the same time keeps the narrowed bounds of the search already under
        // way.
        if (state == null || state.targetTimeUs != timeUs) {
            state =
                new SearchState(
                    timeUs,
                    seekMap.timeMapper.mapTime(timeUs),
                    seekMap.firstPosition,
                    seekMap.firstTimeUs,
                    seekMap.lastPosition,
                    seekMap.lastTimeUs,
                    seekMap.bitsPerSecond);
        }
    }

    /**
     * Ends the search: isInProgress turns false and the seeker is released.
     */
    public final void clearState(boolean success, long position) {
        state = null;
        seeker.release();
    }

    /**
     * Skips forward only. With the input at 1000, position 5000 skips 4000 bytes and returns true,
     * while 500, or anything past 263144, returns false.
     */
    public final boolean skipToPosition(ExtractorInput input, long position) throws IOException {
        long bytesToSkip = position - input.getPosition();
        if (bytesToSkip >= 0 && bytesToSkip <= 262144L) {
            input.skipFully((int) bytesToSkip);
            return true;
        }
        return false;
    }

    public final int seekToPosition(ExtractorInput input, long position, PositionHolder seekPosition) {
        if (position == input.getPosition()) {
            return 0;
        } else {
            seekPosition.position = position;
            return 1;
        }
    }
}
