package versioncheck;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import install.InstallInfo;

/**
 * The "new app available" notice. checkUrl answers with the new app's link as plain text; once
 * fetched, the link is kept under NEW_APP_URL_KEY and the app offers it in the drawer, in a dialog
 * and when sharing. The check starts 3 days after install, fetches at most once a day, and the
 * dialog shows at most once a week.
 */
public class VersionChecker {
    public static final String NEW_APP_URL_KEY = "NEW_APP_URL_KEY";

    public final SharedPreferences prefs;
    public final String checkUrl;
    public final Flag enabledFlag;
    public final Flag fetchFlag;
    public final Flag dialogFlag;

    public VersionChecker(Context context, String checkUrl) {
        this.prefs = context.getSharedPreferences("NewAppNotification", 0);
        this.checkUrl = checkUrl;
        this.enabledFlag = new Flag(prefs, "CHECK_ENABLED_TIME_KEY", TimeUnit.DAYS.toMillis(3),
                InstallInfo.getInstallTime());
        this.fetchFlag = new Flag(prefs, "LAST_FETCH_TIME_KEY", TimeUnit.DAYS.toMillis(1), 0);
        this.dialogFlag = new Flag(prefs, "LAST_DIALOG_TIME_KEY", TimeUnit.DAYS.toMillis(7), 0);
    }

    public boolean isAvailable() {
        final String url = getUrl();
        return url != null && !url.isEmpty();
    }

    public String getUrl() {
        return prefs.getString(NEW_APP_URL_KEY, null);
    }

    /**
     * A time kept under key: due once interval has passed since it was last marked done (or since
     * the start time when never marked).
     */
    public static class Flag {
        public final SharedPreferences prefs;
        public final String key;
        public final long interval;
        public final long startTime;

        public Flag(SharedPreferences prefs, String key, long interval, long startTime) {
            this.prefs = prefs;
            this.key = key;
            this.interval = interval;
            this.startTime = startTime;
        }

        public boolean isDue() {
            return System.currentTimeMillis() - prefs.getLong(key, startTime) >= interval;
        }

        public void markDone() {
            prefs.edit().putLong(key, System.currentTimeMillis()).apply();
        }
    }

    /**
     * Reads the link from checkUrl and stores it; a failed request or an answer that is not a
     * link stores nothing.
     */
    public static class FetchUrlTask extends AsyncTask<Void, Void, String> {
        public final SharedPreferences prefs;
        public final String checkUrl;

        public FetchUrlTask(SharedPreferences prefs, String checkUrl) {
            this.prefs = prefs;
            this.checkUrl = checkUrl;
        }

        @Override
        public String doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(checkUrl).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                final StringBuilder body = new StringBuilder();
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                        connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        body.append(line);
                    }
                }
                final String url = body.toString().trim();
                if (url.startsWith("http://") || url.startsWith("https://")
                        || url.startsWith("market://")) {
                    return url;
                }
                return null;
            } catch (IOException | RuntimeException e) {
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onPostExecute(String url) {
            if (url != null) {
                prefs.edit().putString(NEW_APP_URL_KEY, url).apply();
            }
        }
    }
}
