package media;

import java.io.File;

import app.media2.FileUtils;

/**
 * One downloaded segment file: whether it is an init segment, its path, and the start and
 * duration its name records, in microseconds. A duration of -1 means the name has none.
 */
public class FileEntry {
    public final boolean isInit;
    public final String path;
    public final long startUs;
    public final long durationUs;
    /**
     * Whether the duration is known, the same as hasKnownDuration().
     */
    public final boolean isFixed;

    public FileEntry(String path) {
        this(false, path, 0, -1);
    }

    public FileEntry(boolean isInit, String path, long startUs, long durationUs) {
        this.isInit = isInit;
        this.path = path;
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.isFixed = durationUs > 0;
    }

    public boolean hasKnownDuration() {
        return durationUs > 0;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        return new File(path);
    }

    public String getExtension() {
        return FileUtils.getExtension(path);
    }
}
