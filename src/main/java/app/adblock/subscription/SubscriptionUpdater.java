/*
 * Keeps the ad-block filter lists in step with the user's subscriptions. Background tasks add,
 * refresh, rebuild and delete subscriptions, and each one that needs a fresh list calls
 * downloadFilter. That starts a FilterDownloadTask whose ParseResultHandler saves and parses the
 * text and returns through applyParseResult. The subscription DAO's monitor guards the database
 * and list-file changes here, and FilterManager's write lock guards the changes made here to the
 * shared filter set. A serialized copy of the filter set, stored with its version and the
 * addresses it was built from, lets UpdateSubscriptionsTask skip reparsing when the subscriptions
 * have not changed.
 */
package app.adblock.subscription;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import app.adblock.AdBlockSettings;
import app.adblock.error.FilterVersionException;
import filters.FilterManager;
import app.adblock.parser.FilterParser;
import app.adblock.policy.UpdatePolicies;
import filterstore.FilterStorage;
import filterstore.FilterStorageCleaner;
import app.core.AppContext;
import app.dao.SubscriptionDao;
import app.db.DaoProvider;
import app.db.DatabaseHelper;
import app.event.AppEvent;
import app.expiry.CacheEntry;
import streams.StreamUtils;
import app.mapping.SubscriptionMapper;
import network.ConnectivityChecker;
import operations.DatabaseInsert;
import app.util.RuntimeUtils;
import domain.FilterList;
import domain.FilterSetList;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class SubscriptionUpdater {

    /**
     * Passed as the attempt count for each download started in this class, so the redirect limit
     * in ParseResultHandler counts from zero.
     */
    public static final int INITIAL_ATTEMPT = 0;

    /**
     * Starts a download with a fresh redirect count; the result is handled asynchronously by
     * ParseResultHandler.
     */
    public static void refreshSubscription(CacheEntry subscription) {
        String name = subscription.url;
        downloadFilter(subscription, INITIAL_ATTEMPT);
    }

    /**
     * Downloads again each stored subscription whose entry reports itself expired, without the
     * connection policy check that UpdateSubscriptionsTask applies.
     */
    public static class RefreshSubscriptionsTask extends AsyncTask<Void, Void, Void> {

        public RefreshSubscriptionsTask() {}

        @Override
        public Void doInBackground(Void... params) {
            List<CacheEntry> subscriptions = RuntimeUtils.getSubscriptionStorage().getAll();
            for (CacheEntry subscription : subscriptions) {
                if (subscription.isExpired()) {
                    downloadFilter(subscription, INITIAL_ATTEMPT);
                }
            }

            return null;
        }
    }

    public static class AddSubscriptionTask extends AsyncTask<Void, Void, Void> {
        public String title;
        public String url;

        public AddSubscriptionTask(String title, String url) {
            this.title = title;
            this.url = url;
        }

        @Override
        public Void doInBackground(Void... params) {
            // Check if a subscription db entry with specified url already exists in db.
            RuntimeUtils.getSubscriptionStorage();
            String url = this.url;
            boolean subscriptionExists;
            // The existence check runs under the DAO monitor, matches the url column exactly and
            // stops after one row.
            synchronized (DaoProvider.getSubscriptionDao()) {
                SQLiteDatabase readableDatabase = DatabaseHelper.getInstance().getReadableDatabase();
                String[] columns = {"url"};
                Cursor cursor = readableDatabase.query("adblock_subscriptions", columns, "url =?", new String[]{url}, null,
                        null, null, "1");
                subscriptionExists = cursor.getCount() > 0;
                cursor.close();
            }
            // If the address is already stored the task does nothing, so adding a duplicate has no
            // effect.
            if (!subscriptionExists) {
                // Create and add new subscription's db entry.
                CacheEntry newSubscription = new CacheEntry(-1L, title, "", url);
                RuntimeUtils.getSubscriptionStorage();
                SubscriptionDao dao = DaoProvider.getSubscriptionDao();
                synchronized (dao) {
                    // The id comes from the DAO's counter, incremented under its monitor so two
                    // concurrent adds get distinct ids; it replaces the -1 given to the
                    // constructor.
                    newSubscription.key = dao.nextId++;
                    new DatabaseInsert("adblock_subscriptions", SubscriptionMapper.toContentValues(newSubscription))
                            .execute(DatabaseHelper.getInstance().getWritableDatabase());
                }

                // Check if content blocking is turned on.
                boolean isAdblockOn = AdBlockSettings.isEnabled();
                // With ad blocking off the entry is only stored; UpdateSubscriptionsTask's rebuild
                // downloads any subscription that has no local file.
                if (isAdblockOn) {
                    // Download and process new subscription.
                    downloadFilter(newSubscription, INITIAL_ATTEMPT);
                }
            }

            return null;
        }
    }

    /**
     * Restores the shared filter set either from the serialized copy or by reparsing each
     * subscription's local file, then starts downloads for the subscriptions that need them.
     */
    public static class UpdateSubscriptionsTask extends AsyncTask<Void, Void, Void> {
        /** Run on the main thread once the lists are loaded and their downloads started. */
        public Runnable onDone;

        public UpdateSubscriptionsTask() {}

        public UpdateSubscriptionsTask(Runnable onDone) {
            this.onDone = onDone;
        }

        @Override
        public void onPostExecute(Void result) {
            // onPostExecute runs on the main thread after doInBackground returns, while downloads
            // it started may still be running.
            if (onDone != null) {
                onDone.run();
            }
        }

        @Override
        public Void doInBackground(Void... params) {
            final List<CacheEntry> subscriptions;
            subscriptions = RuntimeUtils.getSubscriptionStorage().getAll();

            final int subscriptionCount = subscriptions.size();
            final ArrayList<String> subscriptionsUrls = new ArrayList<>(subscriptionCount);
            for (CacheEntry subscription : subscriptions) {
                subscriptionsUrls.add(subscription.origin);
            }

            // Compare the current subscriptions with the ones the serialized filters were built from.
            FilterStorage prevFilterStorage = new FilterStorage();
            List storedUrls;
            try (FileInputStream stream = prevFilterStorage.context.openFileInput(
                    prevFilterStorage.getFileName("serialized_filters_urls"))) {
                storedUrls = (List) new ObjectInputStream(stream).readObject();
            } catch (Exception e) {
                storedUrls = new ArrayList<>();
            }
            // The fast path needs the same set of addresses, with order and duplicates ignored, so
            // [a, b] matches [b, a, a]. Both serialized files must also exist and the version must
            // be 1. A missing or unreadable address file counts as an empty list, which matches
            // only when there are no subscriptions.
            boolean fullUpdateNeeded = !(new HashSet<>(subscriptionsUrls).equals(new HashSet<>(storedUrls)) &&
                    prevFilterStorage.exists("serialized_filters") &&
                    prevFilterStorage.exists("serialized_version") &&
                    prevFilterStorage.getVersion() == 1L);

            // The old serialized files are deleted first, so no later run can load a copy built
            // from a different set of subscriptions.
            if (fullUpdateNeeded) {
                // Delete serialized filters.
                FilterStorageCleaner cleaner = new FilterStorage();
                cleaner.context.deleteFile(cleaner.getFileName("serialized_version"));
                cleaner.context.deleteFile(cleaner.getFileName("serialized_filters"));
                cleaner.context.deleteFile(cleaner.getFileName("serialized_filters_urls"));

                // Parse subscriptions' files, add filters to filter manager and download fresh versions
                // of files if additional updates are needed.
                for (CacheEntry subscription : subscriptions) {
                    String storageFileName = subscription.url + ".filter";
                    Context context = AppContext.context;
                    boolean storageFileExist = false;
                    String files[] = context.fileList();
                    if (files != null && files.length > 0) {
                        if (Arrays.asList(files).contains(storageFileName)) {
                            storageFileExist = true;
                        }
                    }
                    // A missing local file means the list was never saved, so it is downloaded
                    // whatever the update policy or expiry.
                    if (storageFileExist) {
                        // Read file data.
                        String data;

                        Context contextRes = AppContext.context;
                        byte[] byteData;
                        try (FileInputStream fis = contextRes.openFileInput(subscription.url + ".filter")) {
                            // Reads at most 3145728 bytes (3 MiB); any read failure leaves an
                            // empty string to parse.
                            byteData = StreamUtils.readAll(fis, 3145728);
                        } catch (Exception e) {
                            byteData = new byte[0];
                        }
                        data = new String(byteData);

                        // Add filter to filter manager.
                        String origin = subscription.origin;
                        FilterParser parser = new FilterParser();
                        FilterList filterList = parser.parse(origin, data, 1);
                        // Filters from the saved file are applied before any download finishes; a
                        // download started below is applied again through ParseResultHandler.
                        applyParseResult(filterList);

                        boolean needToUpdate = shouldUpdate(subscription);
                        if (needToUpdate) {
                            downloadFilter(subscription, INITIAL_ATTEMPT);
                        }
                    } else {
                        downloadFilter(subscription, INITIAL_ATTEMPT);
                    }
                }
            } else {
                // Load filters and check if additional update is needed for some subscription. If so then download
                // fresh version of filter for that subscription and apply update.
                FilterStorage filterStorage = new FilterStorage();
                // The fast-path condition already required version 1, so this throws only if the
                // stored version changed between the two reads; the exception is outside the try
                // below and ends the task.
                long fileVersion = filterStorage.getVersion();
                if (fileVersion != 1L) {
                    throw new FilterVersionException(fileVersion, 1L);
                }

                // Read filters from file.
                byte[] byteData;
                byteData = filterStorage.readBytes("serialized_filters");
                FilterManager fm = FilterManager.getInstance();
                try {
                    ByteArrayInputStream stream = new ByteArrayInputStream(byteData);
                    FilterSetList filters = FilterSetList.readFilterSets(new DataInputStream(stream));
                    try {
                        // The whole filter set is replaced under the write lock. If deserializing
                        // fails, the lists are rebuilt from their local files.
                        fm.lock.writeLock().lock();
                        fm.filters = filters;
                        filters.validateFilters("AdBlock");
                    } finally {
                        fm.lock.writeLock().unlock();
                    }
                } catch (Exception e) {
                    // Any failure while deserializing or validating deletes the serialized filters
                    // and reruns the task. The rerun finds the file missing and takes the full
                    // rebuild, which does not recurse, so the retry goes one level deep.
                    filterStorage.context.deleteFile(filterStorage.getFileName("serialized_filters"));
                    return doInBackground(params);
                }

                // Refresh if needed.
                for (CacheEntry subscription : subscriptions) {
                    // The filters are already loaded, so only the policy and expiry checks decide
                    // whether to download.
                    boolean needToUpdate = shouldUpdate(subscription);
                    if (needToUpdate) {
                        refreshSubscription(subscription);
                    }
                }
            }

            return null;
        }

        /**
         * Decides whether a subscription that already has filters should be downloaded again. The
         * stored policy goes through UpdatePolicies.valueOf, and any failure keeps the default of
         * 1, which needs Wi-Fi. Policy 2 needs a mobile connection. A value other than 1, 2 or 3
         * skips the connection test.
         */
        public final boolean shouldUpdate(CacheEntry subscription) {
            ConnectivityChecker checker = new ConnectivityChecker(AppContext.context);
            // Prepare update policy: 1 and 2 need a connection check, 3 turns automatic updates off.
            int updatePolicy = 1;
            try {
                updatePolicy = UpdatePolicies.valueOf(
                        AdBlockSettings.store.getString("adBlockFilterListUpdatePolicy", ""));
            } catch (Exception e) { }
            if (updatePolicy == 3) {
                return false;
            }
            if (updatePolicy == 1 && !checker.isWifiConnected()) {
                return false;
            }
            if (updatePolicy == 2 && !checker.isMobileConnected()) {
                return false;
            }
            // Do the rest only if subscription is expired.
            return subscription.isExpired();
        }
    }

    /**
     * Deletes subscriptions one at a time. The list file and db row go first, under the DAO
     * monitor, and the matching filter set is then removed from FilterManager under its write
     * lock.
     */
    public static class DeleteSubscriptionsTask extends AsyncTask<Void, Void, Void> {

        public List<CacheEntry> subscriptions;

        public DeleteSubscriptionsTask(List<CacheEntry> subscriptions) {
            this.subscriptions = subscriptions;
        }

        @Override
        public Void doInBackground(Void... params) {
            for (CacheEntry subscription : subscriptions) {
                // Remove the subscription's file and db entry.
                RuntimeUtils.getSubscriptionStorage();
                synchronized (DaoProvider.getSubscriptionDao()) {
                    AppContext.context.deleteFile(subscription.url + ".filter");
                    SQLiteDatabase writableDatabase = DatabaseHelper.getInstance().getWritableDatabase();
                    writableDatabase.delete("adblock_subscriptions", "id=?", new String[]{Long.toString(subscription.key)});
                }

                // Remove the subscription's filters from filter manager.
                FilterManager fm = FilterManager.getInstance();
                String filterUrl = subscription.origin;
                try {
                    fm.lock.writeLock().lock();
                    // Filter sets are looked up by origin, the address they were parsed from; a
                    // subscription whose list was never loaded leaves the filter set unchanged and
                    // skips revalidation.
                    boolean contains = fm.filters.indexOfName(filterUrl) != -1;
                    if (contains) {
                        FilterSetList filters = fm.filters;
                        int index = filters.indexOfName(filterUrl);
                        if (index != -1) {
                            filters.filterSets.remove(index);
                            filters.cache.reset();
                        }
                        fm.filters.validateFilters("AdBlock");
                    }
                } finally {
                    fm.lock.writeLock().unlock();
                }
            }

            // Load current info about existed subscriptions.
            RuntimeUtils.getSubscriptionStorage();
            SubscriptionDao dao = DaoProvider.getSubscriptionDao();
            int size;
            // The remaining entries are counted only after all deletions, so the branch below sees
            // the final state.
            synchronized (dao) {
                List<CacheEntry> list;
                synchronized (dao) {
                    list = SubscriptionDao.getEntries();
                }
                size = list.size();
            }

            // If there are no subscriptions then delete serialized filters.
            if (size > 0) {
                new AppEvent(5).send();
            } else {
                FilterStorageCleaner cleaner = new FilterStorage();
                cleaner.context.deleteFile(cleaner.getFileName("serialized_version"));
                cleaner.context.deleteFile(cleaner.getFileName("serialized_filters"));
                cleaner.context.deleteFile(cleaner.getFileName("serialized_filters_urls"));
            }

            return null;
        }
    }

    /**
     * Adds a valid parsed list to the shared filter set under the write lock and revalidates the
     * set; an invalid list is not added, but AppEvent(5) is sent in both cases.
     */
    public static void applyParseResult(final FilterList filterList) {
        FilterManager fm = FilterManager.getInstance();
        if (filterList.valid) {
            try {
                fm.lock.writeLock().lock();
                fm.filters.indexOfName(filterList.url);
                fm.filters.addFilterSet(filterList);
                fm.filters.validateFilters("AdBlock");
            } finally {
                fm.lock.writeLock().unlock();
            }
        }
        new AppEvent(5).send();
    }

    /**
     * Each call makes a new ParseResultHandler carrying the attempt count and downloads the
     * subscription's origin on RuntimeUtils' executor instead of AsyncTask's default serial one.
     */
    public static void downloadFilter(CacheEntry subscription, int attempt) {
        ParseResultHandler listener = new ParseResultHandler(subscription, attempt);
        new FilterDownloadTask(subscription.origin, listener).executeOnExecutor(RuntimeUtils.getExecutor(), new Void[0]);
    }
}
