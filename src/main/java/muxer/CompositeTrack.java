/*
 * Presents several tracks as one track that plays them back to back. The constructor concatenates
 * sample entries, samples and sample durations in the order the tracks are given; dependency,
 * composition-time and sync-sample queries merge per-track data on each call, while name,
 * metadata, handler and subsample information come from the first track alone. The first track
 * decides whether merged dependencies, composition times and sync samples exist: when it has none,
 * null is returned even if later tracks have some.
 */
package muxer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.LoggerFactory;

import org.mp4parser.boxes.iso14496.part12.CompositionTimeToSample;
import org.mp4parser.boxes.iso14496.part12.SampleDependencyTypeBox;
import org.mp4parser.boxes.iso14496.part12.SubSampleInformationBox;
import org.mp4parser.boxes.sampleentry.SampleEntry;

import org.mp4parser.muxer.AbstractTrack;
import org.mp4parser.muxer.Sample;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.TrackMetaData;

/**
 * Concatenation of several {@link Track}s: the samples of the first track come first,
 * then those of the second, and so on.
 */
public class CompositeTrack extends AbstractTrack {

    static {
        LoggerFactory.getLogger(CompositeTrack.class);
    }

    public Track tracks[];
    public long[] sampleDurations;
    public List<Sample> sampleEntryList = new ArrayList<Sample>();
    public List<SampleEntry> sampleDescriptions = new ArrayList<SampleEntry>();

    public CompositeTrack(Track... tracks) throws IOException {
        super(joinNames(tracks));
        this.tracks = tracks;
        for (Track track : tracks) {
            sampleDescriptions.addAll(track.getSampleEntries());
        }
        for (Track track : tracks) {
            sampleEntryList.addAll(track.getSamples());
        }

        int l = 0;
        for (Track track : tracks) {
            l += track.getSampleDurations().length;
        }
        // Durations are copied at a running offset: tracks with 3 and 2 durations give a 5-long
        // array with the second track's values starting at index 3.
        sampleDurations = new long[l];
        int offset = 0;
        for (Track track : tracks) {
            long[] sd = track.getSampleDurations();
            System.arraycopy(sd, 0, sampleDurations, offset, sd.length);
            offset += sd.length;
        }
    }

    private static String joinNames(Track... tracks) {
        String s = "";
        for (Track track : tracks) {
            s += track.getName() + " + ";
        }
        // Strips the trailing " + ", so tracks A and B give "A + B"; an empty track list makes
        // substring throw StringIndexOutOfBoundsException.
        return s.substring(0, s.length() - 3);
    }

    @Override
    public String getName() {
        return tracks[0].getName();
    }

    @Override
    public synchronized long[] getSampleDurations() {
        return sampleDurations;
    }

    @Override
    public List<SampleDependencyTypeBox.Entry> getSampleDependencies() {
        if (tracks[0].getSampleDependencies() != null && !tracks[0].getSampleDependencies().isEmpty()) {
            LinkedList<SampleDependencyTypeBox.Entry> elst = new LinkedList<>();
            for (Track track : tracks) {
                // A track without dependencies gets one Entry(0) per sample, keeping the merged
                // list aligned with getSamples.
                if (track.getSampleDependencies() != null) {
                    elst.addAll(track.getSampleDependencies());
                } else {
                    for (int i = 0; i < track.getSamples().size(); i++) {
                        elst.add(new SampleDependencyTypeBox.Entry(0));
                    }
                }
            }
            return elst;
        } else {
            return null;
        }
    }

    @Override
    public void close() throws IOException {
        for (Track track : tracks) {
            track.close();
        }
    }

    @Override
    public List<SampleEntry> getSampleEntries() {
        return sampleDescriptions;
    }

    @Override
    public List<CompositionTimeToSample.Entry> getCompositionTimeEntries() {
        if (tracks[0].getCompositionTimeEntries() != null && !tracks[0].getCompositionTimeEntries().isEmpty()) {
            LinkedList<int[]> inputs = new LinkedList<>();
            for (Track track : tracks) {
                if (track.getCompositionTimeEntries() != null) {
                    // Run-length entries are expanded to one offset per sample; a track without
                    // entries contributes a zero for each sample.
                    inputs.add(CompositionTimeToSample.blowupCompositionTimes(track.getCompositionTimeEntries()));
                } else {
                    inputs.add(new int[track.getSamples().size()]);
                }
            }
            LinkedList<CompositionTimeToSample.Entry> ctts = new LinkedList<>();
            // The per-sample offsets are run-length encoded again across track borders, so runs
            // from adjacent tracks merge: offsets [0,0,2] followed by a two-sample track without
            // entries give (2,0), (1,2), (2,0).
            for (int[] input : inputs) {
                for (int anInput : input) {
                    if (ctts.isEmpty()) {
                        ctts.add(new CompositionTimeToSample.Entry(1, anInput));
                    } else if (ctts.getLast().getOffset() == anInput) {
                        ctts.getLast().setCount(ctts.getLast().getCount() + 1);
                    } else {
                        ctts.add(new CompositionTimeToSample.Entry(1, anInput));
                    }
                }
            }
            return ctts;
        } else {
            return null;
        }
    }

    @Override
    public List<Sample> getSamples() {
        return sampleEntryList;
    }

    @Override
    public TrackMetaData getTrackMetaData() {
        return tracks[0].getTrackMetaData();
    }

    @Override
    public String getHandler() {
        return tracks[0].getHandler();
    }

    @Override
    public long[] getSyncSamples() {
        if (tracks[0].getSyncSamples() == null || tracks[0].getSyncSamples().length <= 0) {
            return null;
        } else {
            int length = 0;
            for (Track track : tracks) {
                // Tracks without sync samples add nothing to the length here and nothing to the
                // array below.
                length += track.getSyncSamples() != null ? track.getSyncSamples().length : 0;
            }

            long[] ssa = new long[length];
            int offset = 0;
            long sampleNumberOffset = 0;

            for (Track track : tracks) {
                if (track.getSyncSamples() != null) {
                    for (long l : track.getSyncSamples()) {
                        ssa[offset++] = l + sampleNumberOffset;
                    }
                }
                // Sync sample numbers are shifted by the sample counts of all earlier tracks: a
                // 3-sample track with sync [1] followed by one with sync [1,3] gives [1,4,6].
                sampleNumberOffset += track.getSamples().size();
            }
            return ssa;
        }
    }

    @Override
    public SubSampleInformationBox getSubsampleInformationBox() {
        return tracks[0].getSubsampleInformationBox();
    }
}
