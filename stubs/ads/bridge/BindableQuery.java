package ads.bridge;

/**
 * Stand-in for a SQL query with bind arguments (androidx.sqlite SupportSQLiteQuery, renamed) (an ad SDK internal that the decompile renamed; the SDK is not served and is
 * not rebuilt). Only the members that ads/bridge/AdMessenger and app/core/CustomRenderer call.
 */
public interface BindableQuery {
    String getDescription();

    void bindArgs(ArgumentBinder binder);
}
