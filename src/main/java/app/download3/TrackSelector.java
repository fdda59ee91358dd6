/*
 * Builds every media track of an adaptive-stream download item when constructed, counts two kinds
 * of tracks, and shows a dialog listing audio tracks. Each list entry gets a label whose parts
 * depend on what differs across the given tracks. A click in the dialog goes through a
 * CallbackDispatcher wrapping this selector, so the picked track comes back to this object, which
 * reports to its Callback.
 */
package app.download3;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import app.download.dialog.DownloadDialogs;

import app.download2.DownloadItem;

import app.hls.MediaTrack;
import app.hls.PlaylistParser;
import app.hls.TrackLabelFormatter;

import app.runner.CallbackDispatcher;
import app.runner.TrackDetailFormatter;
import app.runner.TrackPredicate;

import app.util.ResourceUtils;

import parser.Options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import valnonix.apps.vd.R;

import playlist.AdaptiveSource;

/**
 * Builds the track list of a playlist download and lets the user pick an audio track.
 */
public class TrackSelector {

    public Activity activity;

    public DownloadItem source;

    public List<MediaTrack> tracks;

    public List<MediaTrack> filteredTracks;

    /**
     * Number of tracks whose isAlternate() is true, computed once in the constructor.
     */
    public int playableCount;

    /**
     * Number of tracks whose isMain() is true, computed once in the constructor.
     */
    public int selectableCount;

    public Callback callback;

    public TrackSelector(Activity activity, DownloadItem source, Callback callback) {
        this.activity = activity;
        this.source = source;
        // The item's source must be an AdaptiveSource, or this cast throws ClassCastException; the
        // track list is parsed once here and never refreshed.
        tracks = new PlaylistParser().buildTracks(source.request.getUrl(), (AdaptiveSource) source.source, Options.DEFAULT);
        // Starts empty; tracks the user picks are collected here.
        filteredTracks = new ArrayList<>(2);
        playableCount = (int) tracks.stream().filter((track) -> {
            return track.isAlternate();
        }).count();
        selectableCount = (int) tracks.stream().filter((track) -> {
            return track.isMain();
        }).count();
        this.callback = callback;
    }

    public final void showAudioTrackDialog(List<MediaTrack> audioTracks) {
        Activity activity = this.activity;
        Drawable iconDrawable = source.thumbnail;
        CallbackDispatcher itemSelectListener = new CallbackDispatcher(this);
        TrackLabelFormatter formatter = new TrackLabelFormatter(activity);
        ArrayList<TrackLabelFormatter.DescribedTrack> labeledTracks = new ArrayList<>(audioTracks.size());

        // tracks are labelled by language only if every track has one
        boolean allHaveLanguage = true;
        for (MediaTrack track : audioTracks) {
            if (track.language == null) {
                allHaveLanguage = false;
                break;
            }
        }
        boolean valuesDiffer = formatter.hasMultipleLanguages(audioTracks, new CallbackDispatcher(formatter));
        // Collects the distinct non-empty format names of primary tracks; duplicates collapse in
        // the set.
        HashSet<String> names = new HashSet<>(audioTracks.size());
        for (MediaTrack track : audioTracks) {
            if (TrackLabelFormatter.isPrimary(formatter, track)) {
                String name = track.format.name;
                if (name != null && name.length() > 0) {
                    names.add(track.format.name);
                }
            }
        }
        // Names are shown only when at least two distinct ones exist, e.g. "Main" and "Commentary"
        // give true, while two "Main" give false.
        boolean showNames = names.size() > 1;
        boolean showExtra = formatter.hasMultipleCodecs(audioTracks, TrackPredicate.INSTANCE);

        for (int i = 0; i < audioTracks.size(); i++) {
            MediaTrack track = audioTracks.get(i);
            // Only main or forced tracks are listed, yet i counts every track, so with the first
            // track skipped the third still gets generic number 3.
            if (track.isMain() || track.forced) {
                StringBuilder label = new StringBuilder(128);
                if (allHaveLanguage) {
                    formatter.appendSegment(label, new Locale(track.language).getDisplayLanguage());
                } else {
                    formatter.appendSegment(label, ResourceUtils.getString(R.string.m3u8ParserGenericAudioName, i + 1));
                }
                formatter.appendDisplayLanguage(label, track, valuesDiffer, showNames);
                if (showExtra) {
                    formatter.appendLanguageNames(label, track, TrackDetailFormatter.INSTANCE);
                }
                labeledTracks.add(new TrackLabelFormatter.DescribedTrack(label.toString(), track));
            }
        }
        // Sorting happens before the click listener and the item array are built, so a position in
        // the dialog maps to the same entry in labeledTracks.
        Collections.sort(labeledTracks, new TrackLabelFormatter.BitrateComparator());

        DownloadDialogs.M3u8ListClickListener itemClickListener = new DownloadDialogs.M3u8ListClickListener(labeledTracks, itemSelectListener);
        CharSequence[] items = new CharSequence[labeledTracks.size()];
        for (int i = 0; i < labeledTracks.size(); i++) {
            items[i] = labeledTracks.get(i).description;
        }
        DownloadDialogs.createSelectMediaListDialog(activity, R.string.selectAudioMediaListDialogTitle, iconDrawable, items, itemClickListener).show();
    }

    public interface Listener {
    }

    public interface Callback extends Listener {
        /**
         * The user has picked every track to download.
         */
        void onTracksReady(DownloadItem item, List<MediaTrack> selected);
    }

}
