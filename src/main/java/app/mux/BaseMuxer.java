package app.mux;

import java.io.File;
import java.util.List;

import app.cancel.CancelToken;
import media.FileEntry;

/**
 * Base of the writers that join media files into one: the cancel token they honour and the
 * clean-up of their output and inputs.
 */
public abstract class BaseMuxer {

    public final CancelToken token;
    public final CancelToken cancelToken;

    public BaseMuxer(CancelToken token) {
        this.token = token;
        this.cancelToken = token;
    }

    public final boolean isCancelled() {
        return token.isCancelled();
    }

    /**
     * Removes a partial or cancelled output file.
     */
    public final void deleteOutput(String path) {
        new File(path).delete();
    }

    /**
     * Deletes the input files once they are joined.
     */
    public final void deleteEntries(List<FileEntry> entries) {
        for (FileEntry entry : entries) {
            entry.getFile().delete();
        }
    }

    /**
     * Passes progress on only when it changed, so a receiver that updates the screen is not
     * called for every sample or every buffer.
     */
    public static class SourceAdapter implements MediaSource {
        public final MediaSource target;
        public int lastProcessed = -1;
        public int lastMax = -1;

        public SourceAdapter(MediaSource target) {
            this.target = target;
        }

        @Override
        public void onProgress(int processed, int max) {
            if (processed != lastProcessed || max != lastMax) {
                lastProcessed = processed;
                lastMax = max;
                target.onProgress(processed, max);
            }
        }
    }
}
