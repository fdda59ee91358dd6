package ads.bridge;

/**
 * Stand-in for the binder of SQL arguments (androidx.sqlite SupportSQLiteProgram, renamed) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public interface ArgumentBinder {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);
}
