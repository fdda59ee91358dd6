package subscription;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import app.adblock.subscription.FilterDownloadTask;
import app.adblock.subscription.SubscriptionUpdater;
import app.core.AppContext;
import app.util.RuntimeUtils;
import filters.MinerFilterManager;
import streams.StreamUtils;

/**
 * Loads the crypto-miner host list into MinerFilterManager: the saved copy first, then a fresh
 * download when the copy is missing or older than four days.
 */
public class MinerSubscriptionUpdater {

    public static final String LIST_URL = "https://raw.githubusercontent.com/hoshsadiq/adblock-nocoin-list/master/hosts.txt";
    public static final String FILE_NAME = "minerblock_hosts.txt";
    public static final long EXPIRE_MILLIS = 4L * 24 * 60 * 60 * 1000;

    /**
     * The filter lists' update task with the miner list's own work: onDone still runs on the main
     * thread once the saved list is loaded and a download started.
     */
    public static class MinerUpdateSubscriptionsTask extends SubscriptionUpdater.UpdateSubscriptionsTask {

        public MinerUpdateSubscriptionsTask() {}

        public MinerUpdateSubscriptionsTask(Runnable onDone) {
            super(onDone);
        }

        @Override
        public Void doInBackground(Void... params) {
            Context context = AppContext.context;
            File file = new File(context.getFilesDir(), FILE_NAME);
            if (file.exists()) {
                try (FileInputStream stream = context.openFileInput(FILE_NAME)) {
                    apply(new String(StreamUtils.readAll(stream, 3145728), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    // an unreadable copy is replaced by the download below
                    file.setLastModified(0L);
                }
            }
            if (!file.exists() || System.currentTimeMillis() - file.lastModified() >= EXPIRE_MILLIS) {
                new FilterDownloadTask(LIST_URL, new MinerListHandler()).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
            }
            return null;
        }
    }

    /**
     * Saves a downloaded list and puts its hosts in place of the current ones.
     */
    public static class MinerListHandler implements FilterDownloadTask.DownloadListener {
        @Override
        public void onFilterDownloaded(String text) {
            Set<String> hosts = parseHosts(text);
            if (hosts.isEmpty()) {
                return;
            }
            try (FileOutputStream stream = AppContext.context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE)) {
                stream.write(text.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                // the hosts are still applied from memory
            }
            apply(text);
        }
    }

    public static void apply(String text) {
        Set<String> hosts = parseHosts(text);
        MinerFilterManager manager = MinerFilterManager.getInstance();
        try {
            manager.lock.writeLock().lock();
            manager.subscriptions.items = hosts;
        } finally {
            manager.lock.writeLock().unlock();
        }
    }

    /**
     * Reads a hosts file ("address host" lines), a plain list of hosts or "||host^" rules;
     * comments start with '#' or '!'.
     */
    public static Set<String> parseHosts(String text) {
        Set<String> hosts = new HashSet<>();
        for (String raw : text.split("\n")) {
            String line = raw.trim();
            int comment = line.indexOf('#');
            if (comment != -1) {
                line = line.substring(0, comment).trim();
            }
            if (line.isEmpty() || line.startsWith("!") || line.startsWith("[")) {
                continue;
            }
            String[] fields = line.split("\\s+");
            String host = fields.length > 1 ? fields[1] : fields[0];
            if (host.startsWith("||")) {
                host = host.substring(2);
            }
            int end = host.indexOf('^');
            if (end != -1) {
                host = host.substring(0, end);
            }
            host = host.toLowerCase(Locale.ROOT);
            if (host.contains(".") && !host.contains("/") && !host.contains("*")) {
                hosts.add(host);
            }
        }
        return hosts;
    }
}
