package app.adblock.subscription;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Downloads one filter list and hands its text to the listener on the background thread, where
 * the listener parses it. A failed download reaches no listener; the subscription keeps its last
 * update time and is tried again on the next update.
 */
public class FilterDownloadTask extends AsyncTask<Void, Void, Void> {

    public interface DownloadListener {
        void onFilterDownloaded(String text);
    }

    // Filter lists are a few MiB at most; a larger body is not a filter list.
    public static final int MAX_SIZE = 16 * 1024 * 1024;

    public final String url;
    public final DownloadListener listener;

    public FilterDownloadTask(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public Void doInBackground(Void... params) {
        String text = download();
        if (text != null) {
            listener.onFilterDownloaded(text);
        }
        return null;
    }

    public final String download() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream stream = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream(64 * 1024);
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    if (out.size() > MAX_SIZE) {
                        return null;
                    }
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
