/*
 * Builds readable track descriptions and orderings for media tracks. The comparators sort
 * DescribedTrack pairs in descending order. The append methods add parenthesized segments to a
 * shared StringBuilder, separated by single spaces through appendSegment. The hasMultiple checks
 * report whether a filtered track list holds more than one distinct codec key or name.
 */
package app.hls;

import android.content.Context;

import com.google.android.exoplayer2.util.Util;

import app.sort.FileUtils;
import app.util2.MediaHelpers;

import app.common.Filter2;
import android.util.Pair;

import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import webview.compat.CompatDelegate;

public class TrackLabelFormatter {

    public CompatDelegate resolver;

    public TrackLabelFormatter(Context context) {
        this.resolver = new CompatDelegate(context);
    }

    /**
     * Compares bitrate only
     */
    public static class BitrateComparator implements Comparator<DescribedTrack> {
        @Override
        public int compare(DescribedTrack a, DescribedTrack b) {
            // Descending by bitrate: a 2000000 track sorts before a 500000 one, because the result
            // is negative.
            return (b.track.format.bitrate - a.track.format.bitrate);
        }
    }

    /**
     * Compares height, then bitrate
     */
    public static class TrackComparator implements Comparator<DescribedTrack> {
        @Override
        public int compare(DescribedTrack a, DescribedTrack b) {
            MediaTrack x = a.track;
            MediaTrack y = b.track;
            //sort descending by height
            if (x.hasHeight() && y.hasHeight()
                    && (x.height != y.height)) {
                return (y.height - x.height);
            }
            //then sort by bitrate
            return (y.format.bitrate - x.format.bitrate);
        }
    }

    public static class DescribedTrack {
        public String description;
        public MediaTrack track;

        public DescribedTrack(String description, MediaTrack track) {
            this.description = description;
            this.track = track;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || DescribedTrack.class != o.getClass())
                return false;
            DescribedTrack pair = (DescribedTrack) o;
            return (MediaHelpers.equalsNullSafe(description, pair.description)
                    && MediaHelpers.equalsNullSafe(track, pair.track));
        }

        @Override
        public int hashCode() {
            // Hashes only the track; this stays consistent with equals, because equal pairs always
            // have equal tracks.
            return MediaHelpers.hashCodeNullSafe(track);
        }

        @Override
        public String toString() {
            return "description: " + description
                    + ", playlist: " + track;
        }
    }

    public static boolean isPrimary(TrackLabelFormatter formatter, MediaTrack t) {
        Objects.requireNonNull(formatter);
        // The formatter is only checked for non-null. The result is true for a main-role track or
        // for any forced track.
        return (t.isMain() || t.forced);
    }

    /**
     * Appends the labels of those codecs whose MIME type passes the filter, comma-separated in one
     * parenthesized segment, e.g. two matching codecs labelled A and B add "(A, B)". Codecs with
     * no MIME type are skipped, and nothing is added when none match or the codec string is null
     * or empty.
     */
    public final void appendLanguageNames(StringBuilder b, MediaTrack t, Filter2<String> filter) {
        if ((t.format.codecs == null)
                || !(t.format.codecs.length() > 0)) {
            return;
        }
        StringBuilder c = new StringBuilder(128);
        String[] codecs = Util.splitCodecs(t.format.codecs);
        for (String codec : codecs) {
            String s = FileUtils.mimeTypeOf(codec);
            if (s == null) {
                continue;
            }
            if (filter.matches(s)) {
                if (c.length() > 0) {
                    c.append(", ");
                }
                c.append(FileUtils.codecLabel(codec));
            }
        }
        if (c.length() > 0) {
            appendSegment(b, "(" + c + ")");
        }
    }

    /**
     * Adds a space only when the builder already has text, so the first segment has no leading
     * space.
     */
    public final void appendSegment(StringBuilder builder, String segment) {
        if (builder.length() > 0) {
            builder.append(" ");
        }
        builder.append(segment);
    }

    public final void appendDisplayLanguage(StringBuilder b, MediaTrack t,
                                            boolean label, boolean lang) {
        // A track whose bitrate is the -1 sentinel always gets both label and language, whatever
        // the caller passed.
        if (!t.hasFormatId()) {
            lang = true;
            label = true;
        }

        String language = "";
        String trackLabel = "";

        if (label) {
            trackLabel = (t.format.name != null) ? t.format.name : "";
        }
        if (lang) {
            //language tag
            String x = t.language;
            //parse language tag
            //assume just language code or language_country
            String[] y = null;
            if (x != null
                    && (x.length() > 0)) {
                y = x.split("[_-]");
            }
            Pair<String, String> langCountry = null;
            if (y != null
                    && (y.length >= 2)) {
                String l = y[0];
                String c = y[1];
                //two character country or three digit numeric region code
                if ((c.length() == 2)
                        || (c.length() == 3)
                        && (c.matches("[0-9]+"))) {
                    langCountry = new Pair<>(l, c);
                } else {
                    //ignore country of invalid length
                    langCountry = new Pair<>(l, "");
                }
            } else {
                // A tag with no separator, such as "en", becomes the language alone; a null or
                // empty tag yields an empty locale.
                langCountry = new Pair<>((x != null) ? x : "", "");
            }
            Locale locale = new Locale(langCountry.first, langCountry.second);
            // Names come from the default locale, so "en_US" reads "English, United States" under
            // an English default. An empty display language falls back to the raw tag.
            String dl = locale.getDisplayLanguage();
            String dc = locale.getDisplayCountry();
            if (dl.length() <= 0) {
                dl = (t.language != null) ? t.language : "";
            }
            if (dc.length() <= 0) {
                dc = "";
            }
            StringBuilder langText = new StringBuilder();
            langText.append(dl);
            langText.append((dc.length() > 0) ? (", " + dc) : "");
            language = langText.toString();
        }

        StringBuilder c = new StringBuilder(128);
        c.append(language);
        // The format name is added only when it is non-empty and differs from the language text.
        // For example, "English" with name "Main" gives "(English, Main)".
        if (trackLabel.length() > 0
                && !trackLabel.equals(language)) {
            if (c.length() > 0) {
                c.append(", ");
            }
            c.append(trackLabel);
        }
        if (c.length() > 0) {
            appendSegment(b, "(" + c + ")");
        }
    }

    public final boolean hasMultipleCodecs(List<MediaTrack> in,
                                           Filter2<MediaTrack> filter) {
        HashSet<String> set = new HashSet<>(in.size());
        for (MediaTrack i : in) {
            if (!filter.matches(i)) {
                continue;
            }
            if ((i.format.codecs == null)
                    || !(i.format.codecs.length() > 0)) {
                continue;
            }
            //reduce codecs to a single value
            String a = "";
            // Each track's codec labels are concatenated in split order, with no separator, into
            // one key. Tracks with no codec string are not counted.
            String s = i.format.codecs;
            if (s != null
                    && !s.isEmpty()) {
                StringBuilder builder = new StringBuilder(128);
                String[] arr = Util.splitCodecs(s);
                for (String y : arr) {
                    builder.append(FileUtils.codecLabel(y));
                }
                a = builder.toString();
            }
            set.add(a);
        }
        return (set.size() > 1);
    }

    public final boolean hasMultipleLanguages(List<MediaTrack> in,
                                              Filter2<MediaTrack> filter) {
        HashSet<String> set = new HashSet<>(in.size());
        for (MediaTrack i : in) {
            if (!filter.matches(i)) {
                continue;
            }
            // Distinctness is judged on format.name, not the language field; tracks with a null or
            // empty name are ignored.
            if ((i.format.name == null)
                    || !(i.format.name.length() > 0)) {
                continue;
            }
            set.add(i.format.name);
        }
        return (set.size() > 1);
    }

}
