package serialization;

/**
 * Options of writing and validating a playlist. allowUnknownVersion lets a version outside
 * 1..7 pass validation.
 */
public class WriterSettings {
    public static final WriterSettings DEFAULT = new WriterSettings(false);

    public final boolean allowUnknownVersion;

    public WriterSettings(boolean allowUnknownVersion) {
        this.allowUnknownVersion = allowUnknownVersion;
    }
}
