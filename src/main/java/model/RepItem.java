/*
 * Pairs a download id with one chosen DASH stream. Equality and hashing use both, so the same
 * stream under two downloads counts as two items.
 */
package model;

import app.media.MediaStreamInfo;

/**
 * One chosen DASH representation of a download, a row of "download_mpeg_dash_playlist_ids".
 */
public class RepItem {
    public long id;
    public MediaStreamInfo stream;

    public RepItem(long id, MediaStreamInfo stream) {
        this.id = id;
        this.stream = stream;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RepItem that = (RepItem) o;
        return id == that.id && (stream == null ? that.stream == null : stream.equals(that.stream));
    }

    @Override
    public int hashCode() {
        // The cast applies to id before the multiply, so only its low 32 bits count; equal items
        // still hash equally.
        return (int) id * 31 + (stream == null ? 0 : stream.hashCode());
    }
}
