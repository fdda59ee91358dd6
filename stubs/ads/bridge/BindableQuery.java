package ads.bridge;

import androidx.sqlite.db.SupportSQLiteProgram;

/**
 * Stand-in for a SQL query with bind arguments (an ad SDK internal that the decompile renamed; the
 * SDK is not served and is not rebuilt). It is androidx.sqlite's SupportSQLiteQuery under other
 * member names, so it stays; the arguments go to the real SupportSQLiteProgram. Only the members
 * that ads/bridge/AdMessenger implements.
 */
public interface BindableQuery {
    String getDescription();

    void bindArgs(SupportSQLiteProgram binder);
}
