/*
 * An Android service that takes download commands as intents, keeps download records in a
 * DownloadStore, and runs up to a configured number of DownloadTask workers, tracked by id in
 * activeDownloads. onStartCommand maps each action to a request code: new, restart and resume go
 * through prepareDownload, which may hold a record back with a network, battery or SD-card code,
 * and then startPendingDownloads fills free worker slots in comparator order. Workers report
 * through update(), which sends a DownloadItem snapshot back to this service as an intent, so
 * finishing is handled on the service's command path. There it clears the task, shows result
 * notifications, starts further pending downloads and stops the service once idle. The inner
 * monitors pause and resume records on connectivity and charging changes and schedule JobScheduler
 * jobs to wake the service again.
 */
package valnonix.apps.vd.downloadmanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import ads.bridge.AdMessenger;
import alarm.AlarmScheduler;
import builder.ChannelErrorBuilder;
import builder.ChannelFinishBuilder;
import builder.ChannelProgressBuilder;
import builder.ErrorBuilderBase;
import builder.FinishBuilderBase;
import builder.LegacyErrorBuilder;
import builder.LegacyFinishBuilder;
import builder.LegacyProgressBuilder;
import builder.ProgressBuilderBase;
import comparator.DownloadComparator;
import components.AppComponents;
import storage.StorageUtils;
import prompt.PromptConfig;
import app.db.DaoProvider;
import dispatch.Dispatcher;
import app.download.DownloadTask;
import app.download.DownloadTask2;
import app.util2.MediaHelpers;
import locks.Locks;
import app.log.LogUtil;
import app.media.MediaStreamInfo;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.application.MyApplication;
import valnonix.apps.vd.downloadmanager.job.OnBatteryChargedJob;
import valnonix.apps.vd.downloadmanager.job.OnConnectionAvailableJob;
import model.DownloadItem;
import model.M3u8Playlist;
import model.RepItem;
import model.StreamInfo;
import network.NetworkMonitor;
import notification.ErrorNotificationBuilder;
import notification.FinishNotificationBuilder;
import notification.ForegroundChannel;
import notification.ProgressNotificationBuilder;
import notifier.Notifier;
import notifier.SystemNotifier;
import app.preferences.PreferenceStore;
import promo.PromoHelper;
import rating.RatePrefs;
import request.DownloadRequest;
import response.ResponseSender;
import settings.AppSettings;
import app.download.store.DashPlaylistStore;
import app.download.store.DownloadStore;
import app.download.store.M3u8PlaylistStore;
import app.tutorial.DownloadErrorMessages;
import app.tutorial.DownloadInterfaceUtils;
import app.tutorial.RateUsDialog;
import ads.DownloadInterfaceType;
import ads.util.AdsUtils;

public class DownloadService extends Service implements Observer {
    /**
     * Assigned 0 in the static block at the end of the class and not read elsewhere in this class.
     */
    public static final int initialCount;

    /**
     * Store of persisted download records, taken from DaoProvider when the service is constructed;
     * every command handler reads and updates status through it.
     */
    public DownloadStore downloadStore;

    public ResponseSender responseSender;

    public Dispatcher dispatcher;
    public AlarmScheduler alarmScheduler;

    public ConnectivityMonitor connectivityMonitor;
    public BatteryStateMonitor batteryMonitor;
    public ErrorRetryHandler errorRetryHandler;
    public NotificationHelper notificationHelper;

    /**
     * Comparator that orders the pending-download snapshot in startPendingDownloads, and so
     * decides which records get free worker slots first.
     */
    public DownloadComparator fileManager;

    /**
     * Running tasks keyed by download id. A task is put here before its worker thread starts and
     * is removed before it is paused or stopped, so the map size is what the max-active-downloads
     * limit is checked against.
     */
    public Map<Long, DownloadTask> activeDownloads;

    /**
     * startId of the latest onStartCommand call, kept for stopSelf(int). Null means no stop is
     * pending, and stopSelfIfIdle sets it back to null after stopping.
     */
    public Integer lastStartId;

    /**
     * The helpers built here take MyApplication's instance rather than the service, because a
     * Service has no attached base context until onCreate. The map starts small because only a few
     * tasks are expected to run at once.
     */
    public DownloadService() {
        downloadStore = DaoProvider.getDownloadDao();

        activeDownloads = new HashMap<>(4);

        connectivityMonitor = new ConnectivityMonitor();
        batteryMonitor = new BatteryStateMonitor();
        errorRetryHandler = new ErrorRetryHandler();
        notificationHelper = new NotificationHelper();

        fileManager = new DownloadComparator();
    }

    /**
     * Reacts to connectivity changes by moving records between running and held back with code
     * 2004, and schedules a connection job so the service is woken when a usable network returns.
     */
    public class ConnectivityMonitor {
        public NetworkMonitor networkMonitor;
        /**
         * JobScheduler job id reported as started for this monitor, or -1. It is set when the
         * job-start command arrives and reset when the job stops or the service is destroyed.
         */
        public int connectionJobId;
        public BroadcastReceiver connectivityReceiver;

        public ConnectivityMonitor() {
            networkMonitor = new NetworkMonitor(MyApplication.getInstance());

            connectionJobId = -1;

            connectivityReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A sticky connectivity broadcast is delivered as soon as the receiver is
                    // registered; skipping it keeps registration in onCreate from pausing or
                    // resuming downloads.
                    if (isInitialStickyBroadcast()) {
                        return;
                    }

                    onConnectionChanged();
                }
            };
        }

        /**
         * DownloadInterfaceUtils decides whether downloading is allowed on the current network.
         * When it is not, matching records are paused without forcing a job; when it is, held-back
         * records are resumed. The network monitor is refreshed last, after either branch has run.
         */
        public void onConnectionChanged() {
            if (!DownloadInterfaceUtils.isDownloadAvailable()) {
                stopDownloadsWithoutNetwork(false);
            } else {
                resumeDownloadsOnNetwork();
            }

            networkMonitor.refresh();
        }

        /**
         * Pauses each record whose isMerging() is true with code 2004, forcing the pause even for
         * non-resumable tasks. The connection job is scheduled if anything was paused, or always
         * when the caller passes true, as case 11 does when a connection drop is reported while a
         * network is up.
         */
        public final void stopDownloadsWithoutNetwork(boolean alreadyScheduled) {
            boolean scheduleJob = alreadyScheduled;

            for (DownloadItem download : getAllDownloads(DownloadService.this)) {
                if (download.isMerging()) {
                    pauseDownload(DownloadService.this, download, 2004, true);
                    scheduleJob = true;
                }
            }

            if (scheduleJob) {
                scheduleConnectionJob();
            }
        }

        public final void resumeDownloadsOnNetwork() {
            for (DownloadItem download : getAllDownloads(DownloadService.this)) {
                // Only records that report a lost connection and that the store considers complete
                // are restarted; the rest stay as they are.
                if (download.isConnectionLost() && downloadStore.isComplete(download)) {
                    resumeDownload(DownloadService.this, download);
                }
            }
        }

        /**
         * Used by the job and alarm commands; it does nothing while the current network is not
         * allowed for downloading, and otherwise resumes records held back by a lost connection.
         */
        public void onNetworkAvailable() {
            if (!DownloadInterfaceUtils.isDownloadAvailable()) {
                return;
            }

            new StringBuilder().append(LogUtil.TAG_PREFIX).append("DownloadService");

            resumeDownloadsOnNetwork();
        }

        /**
         * Only on API 24+. The job needs any network when the second interface is selected,
         * otherwise an unmetered one. Scheduling under the same fixed JOB_ID replaces an earlier
         * pending job instead of adding a second.
         */
        public final void scheduleConnectionJob() {
            if (Build.VERSION.SDK_INT >= 24) {
                JobScheduler jobScheduler = (JobScheduler) MyApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder = new JobInfo.Builder(OnConnectionAvailableJob.JOB_ID, new ComponentName(MyApplication.getInstance(), OnConnectionAvailableJob.class));
                builder.setRequiredNetworkType(DownloadInterfaceUtils.isSecondInterfaceSelected() ? JobInfo.NETWORK_TYPE_ANY : JobInfo.NETWORK_TYPE_UNMETERED);
                jobScheduler.schedule(builder.build());
            }
        }
    }

    /**
     * Pauses running downloads with code 2005 while MediaHelpers says downloads should wait, and
     * resumes them when that changes, scheduling a battery job to wake the service.
     */
    public class BatteryStateMonitor {
        public BroadcastReceiver powerConnectionReceiver;
        public BroadcastReceiver batteryChangedReceiver;

        /**
         * JobScheduler job id reported as started for the battery job, or -1; handled the same way
         * as connectionJobId.
         */
        public int batteryJobId;

        public BatteryStateMonitor() {
            batteryJobId = -1;

            batteryChangedReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // BATTERY_CHANGED is sticky, so the receiver is called at once on
                    // registration; that first delivery is ignored so registration alone pauses
                    // nothing.
                    if (isInitialStickyBroadcast()) {
                        return;
                    }

                    // Battery level changes can only pause here; resuming is left to the
                    // power-connection receiver and the battery job.
                    if (MediaHelpers.shouldPauseDownload()) {
                        resumeChargedDownloads();
                    }
                }
            };

            powerConnectionReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (isInitialStickyBroadcast()) {
                        return;
                    }

                    onPowerStateChanged();
                }
            };
        }

        public void onPowerStateChanged() {
            if (MediaHelpers.shouldPauseDownload()) {
                resumeChargedDownloads();
            } else {
                resumeDownloads();
            }
        }

        /**
         * Despite the name, this pauses: every record whose isActive() is true is paused with code
         * 2005 without forcing, and the battery job is scheduled if at least one record was
         * paused.
         */
        public final void resumeChargedDownloads() {
            boolean scheduleJob = false;

            for (DownloadItem download : getAllDownloads(DownloadService.this)) {
                if (download.isActive()) {
                    pauseDownload(DownloadService.this, download, 2005, false);
                    scheduleJob = true;
                }
            }

            if (scheduleJob) {
                scheduleBatteryJob();
            }
        }

        /**
         * Restarts only records that failed with code 2005 and that the store considers complete;
         * failures with other codes are left alone.
         */
        public final void resumeDownloads() {
            for (DownloadItem download : getAllDownloads(DownloadService.this)) {
                if (download.isFailed() && download.errorCode == 2005
                        && downloadStore.isComplete(download)
                        ) {
                    resumeDownload(DownloadService.this, download);
                }
            }
        }

        /**
         * Only on API 26+. If downloads should wait, the job needs charging. Otherwise, if the
         * battery is not low, it runs after at most 500 ms to resume downloads. With a low battery
         * and no charging requirement nothing is scheduled.
         */
        public final void scheduleBatteryJob() {
            if (Build.VERSION.SDK_INT >= 26) {
                JobScheduler jobScheduler = (JobScheduler) MyApplication.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
                JobInfo.Builder builder = new JobInfo.Builder(OnBatteryChargedJob.JOB_ID, new ComponentName(MyApplication.getInstance(), OnBatteryChargedJob.class));

                if (MediaHelpers.shouldPauseDownload()) {
                    builder.setRequiresCharging(true);
                } else {
                    if (MediaHelpers.isBatteryLow() == false) {
                        builder.setOverrideDeadline(500L);
                    } else {
                        return;
                    }
                }

                jobScheduler.schedule(builder.build());
            }
        }
    }

    public class ErrorRetryHandler {

        public ErrorRetryHandler() {
        }
    }

    /**
     * Builds and posts download notifications. Builders are picked by API level: channel-based on
     * 26+, legacy below. Progress notifications use id download.id + 1000 and finish and error
     * notifications use download.id + 2000; for id 7 that is 1007 and 2007.
     */
    public class NotificationHelper {
        public ForegroundChannel channelHelper;

        public ProgressNotificationBuilder progressBuilder;
        public FinishNotificationBuilder finishBuilder;
        public ErrorNotificationBuilder errorBuilder;

        public Notifier notifier;

        public NotificationHelper() {
            channelHelper = new ForegroundChannel(MyApplication.getInstance());

            progressBuilder = Build.VERSION.SDK_INT >= 26
                    ? new ChannelProgressBuilder(MyApplication.getInstance())
                    : new LegacyProgressBuilder(MyApplication.getInstance());
            finishBuilder = Build.VERSION.SDK_INT >= 26
                    ? new ChannelFinishBuilder(MyApplication.getInstance())
                    : new LegacyFinishBuilder(MyApplication.getInstance());
            errorBuilder = Build.VERSION.SDK_INT >= 26
                    ? new ChannelErrorBuilder(MyApplication.getInstance())
                    : new LegacyErrorBuilder(MyApplication.getInstance());

            NotificationManager notificationManager = (NotificationManager) MyApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            notifier = new SystemNotifier(notificationManager, new NotificationListener());
        }

        /**
         * Each branch checks its own preference against the record's state, so a completed record
         * can get the finish notification and a vibration, and a failed one the error notification
         * and a vibration. Finish and error share id + 2000, so a later one replaces the earlier
         * one.
         */
        public void showResultNotification(DownloadItem download) {
            PreferenceStore preferenceStore = AppSettings.store;

            if (preferenceStore.getBoolean("downloadShowFinishNotification", AppSettings.showFinishNotificationDefault)
                    && download.isCompleted()) {
                // The shared builder instance is reused for every download, so its title is
                // overwritten on each call before prepare() and createBuilder() read it.
                FinishBuilderBase finishBuilderBase = (FinishBuilderBase) finishBuilder;
                finishBuilderBase.title = download.name;

                if (finishBuilderBase.title == null) {
                    throw new RuntimeException("Title not set in download finish notification builder");
                }

                finishBuilderBase.prepare();

                Notification.Builder builder = finishBuilderBase.createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_finished)
                        .setContentTitle(finishBuilderBase.title)
                        .setContentText(finishBuilderBase.context.getString(R.string.notificationDownloadFinishedText));

                Context context = finishBuilderBase.context;
                Intent showFilesIntent = new Intent(context, MasterActivity.class);
                // The extra tells MasterActivity to open its file view; FLAG_UPDATE_CURRENT
                // replaces the extras of an existing PendingIntent with request code 0.
                showFilesIntent.putExtra("APP_START_VIEW", "SHOW_FILE_VIEW_PARAM");

                Notification notification = builder
                        .setContentIntent(PendingIntent.getActivity(context, 0, showFilesIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setAutoCancel(true)
                        .build();

                int notificationId = (int) download.id + 2000;
                notifier.notify(notificationId, notification);
            }

            if (preferenceStore.getBoolean("downloadShowErrorNotification", AppSettings.showErrorNotificationDefault)
                    && download.isFailed()) {

                ErrorBuilderBase errorBuilderBase = (ErrorBuilderBase) errorBuilder;
                errorBuilderBase.title = download.name;
                // The message is looked up from the record's error code, and a null result throws
                // the RuntimeException just below.
                errorBuilderBase.text = DownloadErrorMessages.getErrorMessage(download.errorCode);

                if (errorBuilderBase.title == null) {
                    throw new RuntimeException("Title not set in download error notification builder");
                }

                if (errorBuilderBase.text == null) {
                    throw new RuntimeException("Text not set in download error notification builder");
                }

                errorBuilderBase.prepare();

                Notification notification = errorBuilderBase.createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_error)
                        .setContentTitle(errorBuilderBase.title)
                        .setContentText(errorBuilderBase.context.getString(R.string.downloadErrorMsgPrefix, errorBuilderBase.text))
                        .setContentIntent(PromoHelper.createDownloadPendingIntent(errorBuilderBase.context))
                        .setAutoCancel(true)
                        .build();

                int notificationId = (int) download.id + 2000;
                notifier.notify(notificationId, notification);
            }

            // Vibration is only done up to API 25, where the finish and error notifications are
            // not channel-based. The length is 500 ms on either API branch.
            if (Build.VERSION.SDK_INT <= 25
                    && preferenceStore.getBoolean("downloadVibrateOnFinish", AppSettings.vibrateOnFinishDefault)
                    && download.isCompleted()) {
                Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //noinspection deprecation
                        vibrator.vibrate(500);
                    }
                }
            }

            if (Build.VERSION.SDK_INT <= 25
                    && preferenceStore.getBoolean("downloadVibrateOnError", AppSettings.vibrateOnErrorDefault)
                    && download.isFailed()) {
                Vibrator vibrator = (Vibrator) MyApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE);

                if (vibrator.hasVibrator()) {
                    if (Build.VERSION.SDK_INT >= 26) {
                        vibrator.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
                    } else {
                        //noinspection deprecation
                        vibrator.vibrate(500);
                    }
                }
            }
        }

        /**
         * Returns true only when a notification was posted: the preference must be on and the
         * record isActive(). All fields of the shared builder are set from the record on each
         * call, then checked for null before prepare() runs.
         */
        public boolean showProgressNotification(DownloadItem download) {
            PreferenceStore preferenceStore = AppSettings.store;

            if (preferenceStore.getBoolean("downloadShowProgressNotification", AppSettings.showProgressNotificationDefault)
                    && download.isActive()
                    ) {
                int notificationId = (int) download.id + 1000;

                ProgressBuilderBase progressBuilderBase = (ProgressBuilderBase) progressBuilder;

                progressBuilderBase.notificationId = notificationId;

                progressBuilderBase.title = download.name;

                String text;

                // The merging text is used only when isMerging() is true and errorCode is 1; every
                // other active record shows the downloading text.
                if (download.isMerging() && download.errorCode == 1) {
                    text = getString(R.string.notificationDownloadProgressMergingFilesText);
                } else {
                    text = getString(R.string.notificationDownloadProgressDownloadingText);
                }

                progressBuilderBase.text = text;

                // isPaused() marks the notification as pending; a pending notification shows
                // pendingText and an empty bar whatever the byte counts.
                progressBuilderBase.isPending = download.isPaused();

                int[] progress = AdsUtils.resolveRange(download);

                long doneAmount = progress[0];
                long totalAmount = progress[1];

                // Multiplying before dividing keeps integer precision: 30 of 120 units gives 30 *
                // 100 / 120 = 25. A total of 0 or less gives 0 instead of dividing by zero.
                progressBuilderBase.percent = totalAmount > 0L ? (int) (doneAmount * 100L / totalAmount) : 0;

                if (progressBuilderBase.title == null) {
                    throw new RuntimeException("Title not set in download progress notification builder");
                }

                if (progressBuilderBase.text == null) {
                    throw new RuntimeException("Text not set in download progress notification builder");
                }

                if (progressBuilderBase.isPending == null) {
                    throw new RuntimeException("IsPending flag not set in download progress notification builder");
                }

                if (progressBuilderBase.percent == null) {
                    throw new RuntimeException("Percent progress not set in download progress notification builder");
                }

                if (progressBuilderBase.notificationId == null) {
                    throw new RuntimeException("Notification id not set in download progress notification builder");
                }

                progressBuilderBase.prepare();

                boolean pending = progressBuilderBase.isPending.booleanValue();
                int percent = progressBuilderBase.percent.intValue();

                // A non-pending download at 0% shows an indeterminate bar, because the size may be
                // unknown; at 25% the text reads "<text> (25%)" with a determinate bar.
                boolean indeterminate = !pending && percent == 0;

                Notification.Builder builder = progressBuilderBase.createBuilder()
                        .setSmallIcon(R.drawable.ic_stat_notify_download_progress)
                        .setContentTitle(progressBuilderBase.title)
                        .setContentText(pending
                                ? progressBuilderBase.pendingText
                                : percent == 0
                                        ? progressBuilderBase.text
                                        : progressBuilderBase.text + " (" + progressBuilderBase.percent.toString() + "%)")
                        .setProgress(100, pending ? 0 : percent, indeterminate)
                        .setOngoing(true)
                        .setContentIntent(PromoHelper.createDownloadPendingIntent(progressBuilderBase.context));

                if (Build.VERSION.SDK_INT >= 20) {
                    // The sort key is the notification id as a string, so the system orders
                    // several progress notifications by download id.
                    builder.setSortKey(progressBuilderBase.notificationId.toString());
                }

                Notification notification = builder.build();
                notifier.notify(notificationId, notification);

                return true;
            }

            return false;
        }

        /**
         * Cancels only the progress notification (id + 1000); the finish or error notification at
         * id + 2000 stays.
         */
        public void cancelNotification(long downloadId) {
            int notificationId = (int) downloadId + 1000;
            notifier.cancel(notificationId);
        }

        public class NotificationListener implements Notifier.Listener {

            public NotificationListener() {
            }
        }
    }

    /**
     * Pauses or fails a task away from the main thread, because join() waits for the worker to
     * exit. The new state and code are written under the task's lock together with abort and
     * interrupt, so the worker sees them together; join runs outside the lock so the worker can
     * take the lock while it finishes.
     */
    public class DownloadPauseThread extends Thread {

        public final String threadName = DownloadPauseThread.class.getSimpleName();
        public DownloadTask download;
        public int targetState;
        public int targetReason;

        public DownloadPauseThread(DownloadTask download, int targetState) {
            this(download, targetState, 0);
        }

        public DownloadPauseThread(DownloadTask download, int targetState, int targetReason) {
            this.download = download;
            this.targetState = targetState;
            this.targetReason = targetReason;
        }

        @Override
        public void run() {
            try {
                synchronized (download) {
                    download.setStateWithCode(targetState, targetReason);
                    download.abort();
                    download.workerThread.interrupt();
                }

                // Failures in join or the calls above are swallowed, so the progress notification
                // is still cancelled below.
                download.workerThread.join();

                download.getId();
            } catch (Exception e) {
                e.getMessage();
            }

            notificationHelper.cancelNotification(download.getId());
        }
    }

    /**
     * Stops a task for removal: the task is set to state 4 with code 0, aborted and waited for,
     * then its store record and both notifications are cleared, and the removal is announced with
     * the task's name passed as the path.
     */
    public class DownloadStopThread extends Thread {

        public final String threadName = DownloadStopThread.class.getSimpleName();
        public DownloadTask download;

        public DownloadStopThread(DownloadTask download) {
            this.download = download;
        }

        @Override
        public void run() {
            try {
                synchronized (download) {
                    download.setStateWithCode(4, 0);
                    download.abort();
                    download.workerThread.interrupt();
                }

                download.workerThread.join();

                download.getId();
            } catch (Exception e) {
                e.getMessage();
            }

            cancelNotifications(download.getId());
            notifyFilesRemoved(DownloadService.this, download.getId(), download.getName());
        }

    }

    /**
     * Runs the file-removal announcement on its own thread, for records that have no running task.
     */
    public class FileRemovalThread extends Thread {

        public long downloadId;
        public String filePath;

        public FileRemovalThread(long downloadId, String filePath) {
            this.downloadId = downloadId;
            this.filePath = filePath;
        }

        @Override
        public void run() {
            notifyFilesRemoved(DownloadService.this, downloadId, filePath);
        }

    }

    /**
     * Receivers are registered by API level and must be unregistered under the same checks in
     * onDestroy, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        new StringBuilder().append(LogUtil.TAG_PREFIX).append("DownloadService");

        alarmScheduler = new AlarmScheduler(this);
        responseSender = new ResponseSender(this);
        dispatcher = new Dispatcher(this);

        if (Build.VERSION.SDK_INT >= 24) {
            registerReceiver(connectivityMonitor.connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }

        if (Build.VERSION.SDK_INT >= 26) {
            // One receiver is registered for both power actions, so plugging in and unplugging
            // take the same path.
            registerReceiver(batteryMonitor.powerConnectionReceiver, new IntentFilter("android.intent.action.ACTION_POWER_CONNECTED"));
            registerReceiver(batteryMonitor.powerConnectionReceiver, new IntentFilter("android.intent.action.ACTION_POWER_DISCONNECTED"));
        }

        registerReceiver(batteryMonitor.batteryChangedReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
    }

    /**
     * For each job reported as started, a DOWNLOAD_JOB_FINISHED_IND broadcast carries its id
     * before the id is reset to -1.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        new StringBuilder().append(LogUtil.TAG_PREFIX).append("DownloadService");

        int connectionJobId = connectivityMonitor.connectionJobId;

        if (connectionJobId != -1) {
            Intent jobFinishedIntent = new Intent("DOWNLOAD_JOB_FINISHED_IND");
            jobFinishedIntent.putExtra("SCHEDULED_JOB_ID_PARAM", connectionJobId);
            responseSender.context.sendBroadcast(jobFinishedIntent);

            connectivityMonitor.connectionJobId = -1;
        }

        if (Build.VERSION.SDK_INT >= 24) {
            unregisterReceiver(connectivityMonitor.connectivityReceiver);
        }

        int batteryJobId = batteryMonitor.batteryJobId;

        if (batteryJobId != -1) {
            Intent jobFinishedIntent = new Intent("DOWNLOAD_JOB_FINISHED_IND");
            jobFinishedIntent.putExtra("SCHEDULED_JOB_ID_PARAM", batteryJobId);
            responseSender.context.sendBroadcast(jobFinishedIntent);

            batteryMonitor.batteryJobId = -1;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            unregisterReceiver(batteryMonitor.powerConnectionReceiver);
        }

        unregisterReceiver(batteryMonitor.batteryChangedReceiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Kept for stopSelfIfIdle: stopSelf(startId) only stops the service if no newer start
        // command has arrived since.
        lastStartId = startId;

        // On API 26+ the service goes to the foreground on every command with notification id 500.
        // The low-importance channel is created once per process, guarded by the static flag, and
        // has no lights, vibration or badge.
        if (Build.VERSION.SDK_INT >= 26) {
            ForegroundChannel channelHelper = notificationHelper.channelHelper;

            if (!ForegroundChannel.channelCreated) {
                NotificationChannel channel = new NotificationChannel("SERVICE_FOREGROUND_CHANNEL_ID",
                        channelHelper.context.getString(R.string.notificationDownloadServiceChannelName),
                        NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setShowBadge(false);
                ((NotificationManager) channelHelper.context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                ForegroundChannel.channelCreated = true;
            }

            startForeground(500,
                    new Notification.Builder(channelHelper.context, "SERVICE_FOREGROUND_CHANNEL_ID")
                            .setSmallIcon(R.drawable.ic_stat_notify_foreground_service)
                            .setContentTitle(channelHelper.context.getString(R.string.notificationDownloadServiceText))
                            .setContentIntent(PromoHelper.createDownloadPendingIntent(channelHelper.context))
                            .build());
        }

        // START_STICKY makes the system restart the service with a null intent after its process
        // is killed, so stored records are checked and restarted here.
        if (intent == null) {
            resumeStoredDownloads();

        } else {
            String action = intent.getAction();

            Bundle bundle = intent.getExtras();

            // The action string is turned into a request code, and the switch cases below match
            // the codes fromCode returns.
            int requestType = DownloadInterfaceType.parseAction(action);

            long downloadId;
            List<StreamInfo> streamInfoList;
            List<RepItem> partInfoList;
            DownloadItem download;

            switch (DownloadInterfaceType.fromCode(requestType)) {
                case 0:
                    String filePath = bundle.getString("FILEPATH_PARAM");
                    HttpRequest request = (HttpRequest) bundle.get("REQUEST_PARAM");
                    Object[] streamPlaylistsData = (Object[]) bundle.getSerializable("M3U8_PLAYLISTS_PARAM");

                    List<M3u8Playlist> streamPlaylists;

                    // Null or empty playlist arrays become null, which insertSegments treats as no
                    // rows to insert; each element is cast one by one because the bundle holds a
                    // plain Object array.
                    if (streamPlaylistsData == null || streamPlaylistsData.length == 0) {
                        streamPlaylists = null;
                    } else {
                        streamPlaylists = new ArrayList<>(streamPlaylistsData.length);

                        for (Object element : streamPlaylistsData) {
                            streamPlaylists.add((M3u8Playlist) element);
                        }
                    }

                    Object[] arrayMpegDashPlaylists = (Object[]) bundle.getSerializable("MPEG_DASH_PLAYLIST_IDS_PARAM");

                    List<MediaStreamInfo> partPlaylists = null;

                    if (arrayMpegDashPlaylists != null && arrayMpegDashPlaylists.length != 0) {
                        partPlaylists = new ArrayList<>(arrayMpegDashPlaylists.length);
                        for (Object playlist : arrayMpegDashPlaylists) {
                            partPlaylists.add((MediaStreamInfo) playlist);
                        }
                    }

                    try {
                        // A request that is already stored is not added again; the caller gets a
                        // success response with the existing record's id instead.
                        if (!downloadStore.hasRequest(request)) {
                            download = new DownloadItem(filePath, request);

                            downloadStore.insert(download);

                            insertSegments(download, streamPlaylists);

                            if (partPlaylists != null && !partPlaylists.isEmpty()) {
                                DashPlaylistStore dashPlaylistStore = DaoProvider.getPartDao();

                                for (MediaStreamInfo playlist : partPlaylists) {
                                    dashPlaylistStore.insert(new RepItem(download.id, playlist));
                                }
                            }

                            // prepareDownload may mark the new record as failed with code 2004,
                            // 2005 or 2006 before any start is tried; startPendingDownloads then
                            // only starts records whose status is still 0.
                            prepareDownload(download);

                            startPendingDownloads();

                            responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_START_RESP", 1, download.id));
                        } else {
                            download = downloadStore.getItemByRequest(request);

                            responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_START_RESP", 1, download.id));
                        }
                    } catch (Exception e) {
                        // On any failure, including a bad cast or a store error, the response has
                        // status "NOK" and no download id.
                        Intent startResponse = new Intent("DOWNLOAD_START_RESP");
                        startResponse.putExtra("RESPONSE_STATUS_PARAM", "NOK");
                        responseSender.context.sendBroadcast(startResponse);
                    }
                    break;

                // Restart: playlists and parts are read before stopDownload(), because
                // stopDownload() calls cancelNotifications(), which removes the old item from the
                // store. Its thread is waited for, so the old files are gone before the new item
                // starts. A new item with a new id is built from the old file path and request.
                case 2:
                    downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

                    try {
                        streamInfoList = DaoProvider.getFileDao().getPlaylists(downloadId);

                        partInfoList = DaoProvider.getPartDao().getPlaylists(downloadId);

                        download = downloadStore.getItem(downloadId);

                        stopDownload(download).join();

                        DownloadItem newDownload = new DownloadItem(download.filePath, download.request);

                        downloadStore.insert(newDownload);

                        insertChunks(newDownload, streamInfoList);

                        DashPlaylistStore dashPlaylistStore = DaoProvider.getPartDao();

                        for (RepItem playlist : partInfoList) {
                            dashPlaylistStore.insert(new RepItem(newDownload.id, playlist.stream));
                        }

                        prepareDownload(newDownload);
                        // The new record is started directly rather than through
                        // startPendingDownloads, so it skips the comparator order but still obeys
                        // the active-download limit and the isPaused() check. The success response
                        // carries the old id the caller sent.
                        startActiveDownload(newDownload);

                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_RESTART_RESP", 1, downloadId));
                    } catch (Exception e) {
                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_RESTART_RESP", 2, downloadId));
                    }

                    break;

                case 4:
                    downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

                    try {
                        download = downloadStore.getItem(downloadId);

                        // Only records where isPaused() or isMerging() is true can be paused;
                        // anything else gets status 2.
                        if (download.isPaused() || download.isMerging()) {
                            DownloadTask activeDownload = getActiveDownload(download.id);

                            if (activeDownload != null && activeDownload.isResumable()) {
                                // The task leaves the map before the pause thread starts, so the
                                // startPendingDownloads call below already sees a free slot and
                                // can start another pending record.
                                removeActiveDownload(download.id);
                                downloadStore.setStatus(download.id, 2);

                                notificationHelper.cancelNotification(downloadId);

                                new DownloadPauseThread(activeDownload, 2).start();

                                startPendingDownloads();

                                responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_PAUSE_RESP", 1, downloadId));
                            } else if (download.isPaused()) {
                                downloadStore.setStatus(download.id, 2);
                                responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_PAUSE_RESP", 1, downloadId));
                            } else {
                                responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_PAUSE_RESP", 3, downloadId));
                            }
                        } else {
                            responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_PAUSE_RESP", 2, downloadId));
                        }
                    } catch (Exception e) {
                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_PAUSE_RESP", 2, downloadId));
                    }
                    break;

                case 6:
                    downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

                    try {
                        download = downloadStore.getItem(downloadId);

                        // resumeDownload returns 1 when the record could be restarted and 2 when
                        // canResume() refused it; that value is sent as the response status.
                        int resumeResponseStatus = resumeDownload(DownloadService.this, download);

                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_RESUME_RESP", resumeResponseStatus, downloadId));
                    } catch (Exception e) {
                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_RESUME_RESP", 2, downloadId));
                    }
                    break;

                case 8:
                    downloadId = bundle.getLong("DOWNLOAD_ID_PARAM");

                    try {
                        download = downloadStore.getItem(downloadId);

                        // The stop thread is not waited for here, unlike restart; the freed slot
                        // goes to the next pending record right away.
                        stopDownload(download);

                        startPendingDownloads();

                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_REMOVE_RESP", 1, downloadId));
                    } catch (Exception e) {
                        responseSender.context.sendBroadcast(responseSender.createResponse("DOWNLOAD_REMOVE_RESP", 2, downloadId));
                    }
                    break;

                case 11:
                    // The DownloadItem snapshot that update() puts under DOWNLOAD_PARAM. Whether
                    // the record still exists is read before a completed record is removed below,
                    // so the result notification later goes only to records that were stored when
                    // the report came in, not to ones already removed by stop.
                    download = (DownloadItem) bundle.get("DOWNLOAD_PARAM");

                    boolean itemExists = downloadStore.hasItem(download.id);

                    if (download.isFinished()) {
                        if (download.isCompleted()) {
                            // Completed files are passed to the media scan, the record is dropped,
                            // and the positive-action counters of the rating and promo prompts are
                            // each raised by one.
                            MyApplication.getInstance().getAppComponent().scanPath(download.filePath);

                            downloadStore.remove(download.id);

                            RatePrefs ratePrefs = RateUsDialog.createRateUsPrefs();
                            ratePrefs.prefs.edit()
                                    .putInt("POSITIVE_ACTION_COUNT_KEY",
                                            ratePrefs.prefs.getInt("POSITIVE_ACTION_COUNT_KEY", 0) + 1).apply();

                            PromptConfig promoConfig = PromoHelper.createConfig();
                            promoConfig.prefs.edit()
                                    .putInt("POSITIVE_ACTION_COUNT_KEY",
                                            promoConfig.prefs.getInt("POSITIVE_ACTION_COUNT_KEY", 0) + 1).apply();
                        } else if (download.isConnectionLost()) {
                            // A drop reported while Wi-Fi or mobile is up means the current
                            // network is not allowed, so merging records are paused and the
                            // connection job is always scheduled. With no network at all, a
                            // wake-up alarm restores the downloads later.
                            if (connectivityMonitor.networkMonitor.isWifiConnected() || connectivityMonitor.networkMonitor.isMobileConnected()) {
                                connectivityMonitor.stopDownloadsWithoutNetwork(true);
                            } else {
                                // 180000 ms is 3 minutes from now. On API 23+
                                // setExactAndAllowWhileIdle lets the alarm fire in Doze;
                                // FLAG_UPDATE_CURRENT with request code 0 replaces any earlier
                                // restore alarm.
                                long triggerTime = System.currentTimeMillis() + 180000L;
                                Intent restoreIntent = new Intent("DOWNLOAD_RESTORE_CONNECTION_LOST_DOWNLOADS_IND",
                                        null, DownloadService.this, DownloadService.class);
                                PendingIntent restorePendingIntent = PendingIntent.getService(DownloadService.this, 0, restoreIntent,
                                        PendingIntent.FLAG_UPDATE_CURRENT);

                                if (Build.VERSION.SDK_INT >= 23) {
                                    alarmScheduler.alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime, restorePendingIntent);
                                } else {
                                    alarmScheduler.alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, restorePendingIntent);
                                }
                            }
                        }

                        Intent finishedIntent = new Intent("DOWNLOAD_FINISHED_IND");
                        finishedIntent.putExtra("DOWNLOAD_ID_PARAM", download.id);
                        responseSender.context.sendBroadcast(finishedIntent);
                    }

                    // This runs for every report, finished or not: the progress notification is
                    // cleared and the task leaves the map, so its slot is free for the
                    // startPendingDownloads call below.
                    notificationHelper.cancelNotification(download.id);
                    removeActiveDownload(download.id);

                    if (itemExists && download.isFinished()) {
                        notificationHelper.showResultNotification(download);
                    }

                    startPendingDownloads();

                    // If this stops the service, lastStartId becomes null and the stopSelfIfIdle
                    // call after the switch does nothing.
                    stopSelfIfIdle();
                    break;

                // Restore command, sent by the alarm set in case 11: restart stored interrupted
                // records, resume those held back by the network, and resume battery-held records
                // when downloads need not wait.
                case 13:
                    resumeStoredDownloads();

                    connectivityMonitor.onNetworkAvailable();

                    if (!MediaHelpers.shouldPauseDownload()) {
                        batteryMonitor.resumeDownloads();
                    }
                    break;

                case 14:
                    connectivityMonitor.onNetworkAvailable();

                    for (DownloadItem item : getAllDownloads(DownloadService.this)) {
                        // Beyond the network resume, this also restarts records that failed with
                        // code 2006, the code prepareDownload sets for SD-card paths when the
                        // dispatcher is not enabled.
                        if (item.isFailed() && item.errorCode == 2006 && downloadStore.isComplete(item)) {
                            resumeDownload(DownloadService.this, item);
                        }
                    }
                    break;

                case 15:
                    connectivityMonitor.onNetworkAvailable();
                    break;

                case 16:
                    connectivityMonitor.onConnectionChanged();
                    break;

                case 17:
                    // Same branching as onConnectionChanged, but the network monitor is not
                    // refreshed afterwards.
                    if (!DownloadInterfaceUtils.isDownloadAvailable()) {
                        connectivityMonitor.stopDownloadsWithoutNetwork(false);
                    } else {
                        connectivityMonitor.resumeDownloadsOnNetwork();
                    }
                    break;

                case 18:
                    batteryMonitor.onPowerStateChanged();
                    break;

                case 19:
                    if (MediaHelpers.shouldPauseDownload()) {
                        batteryMonitor.resumeChargedDownloads();
                    } else {
                        batteryMonitor.resumeDownloads();
                    }

                    break;

                case 20:
                    PreferenceStore preferenceStore = AppSettings.store;

                    // When progress notifications are turned on, one is posted for each record;
                    // showProgressNotification itself skips records that are not active. When they
                    // are turned off, every progress notification is cancelled.
                    if (preferenceStore.getBoolean("downloadShowProgressNotification", AppSettings.showProgressNotificationDefault)) {
                        List<DownloadItem> downloads = getAllDownloads(DownloadService.this);

                        for (DownloadItem item : downloads) {
                            notificationHelper.showProgressNotification(item);
                        }
                    } else {
                        List<DownloadItem> downloads = getAllDownloads(DownloadService.this);

                        for (DownloadItem item : downloads) {
                            notificationHelper.cancelNotification(item.id);
                        }
                    }
                    break;

                case 21:
                    // A job has started: the matching monitor handles the current state and
                    // records the job id so onDestroy can report the job finished. Ids are
                    // compared under the same API levels at which the jobs are scheduled.
                    int jobId = bundle.getInt("SCHEDULED_JOB_ID_PARAM");

                    if (Build.VERSION.SDK_INT >= 24 && jobId == OnConnectionAvailableJob.JOB_ID) {
                        connectivityMonitor.onConnectionChanged();

                        connectivityMonitor.connectionJobId = jobId;
                    } else if (Build.VERSION.SDK_INT >= 26 && jobId == OnBatteryChargedJob.JOB_ID) {
                        batteryMonitor.onPowerStateChanged();

                        batteryMonitor.batteryJobId = jobId;
                    }
                    break;

                case 22:
                    // A job is being stopped: pause what depends on the job's condition and forget
                    // the job id, so onDestroy sends no finished broadcast for it.
                    jobId = bundle.getInt("SCHEDULED_JOB_ID_PARAM");

                    if (Build.VERSION.SDK_INT >= 24 && jobId == OnConnectionAvailableJob.JOB_ID) {
                        connectivityMonitor.stopDownloadsWithoutNetwork(false);

                        connectivityMonitor.connectionJobId = -1;
                    } else if (Build.VERSION.SDK_INT >= 26 && jobId == OnBatteryChargedJob.JOB_ID) {
                        batteryMonitor.resumeChargedDownloads();

                        batteryMonitor.batteryJobId = -1;
                    }
                    break;

                default:
                    // Unknown request codes are only looked up by name; the result is not used, so
                    // they change nothing.
                    DownloadInterfaceType.nameOf(requestType);
                    break;
            }
        }

        // Checked after every command, so a service with no running tasks stops itself;
        // START_STICKY asks the system to restart it if it is killed while running.
        stopSelfIfIdle();

        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Copies each M3U8 playlist into a StreamInfo row keyed by the record's id; it is called after
     * downloadStore.insert so that id belongs to the new record. Null or empty lists insert
     * nothing.
     */
    public final void insertSegments(DownloadItem download, List<M3u8Playlist> playlists) {
        if (!(playlists == null || playlists.isEmpty())) {
            M3u8PlaylistStore m3u8PlaylistStore = DaoProvider.getFileDao();

            for (M3u8Playlist playlist : playlists) {
                m3u8PlaylistStore.insert(new StreamInfo(download.id, playlist.type, playlist.codecs, playlist.width, playlist.height, playlist.frameRate, playlist.bandwidth, playlist.url));
            }
        }
    }

    /**
     * Duplicates stored playlist rows under the new record's id for restart. Unlike
     * insertSegments, it has no null or empty check on the list.
     */
    public final void insertChunks(DownloadItem download, List<StreamInfo> streamInfoList) {
        M3u8PlaylistStore m3u8PlaylistStore = DaoProvider.getFileDao();

        for (StreamInfo playlist : streamInfoList) {
            m3u8PlaylistStore.insert(new StreamInfo(download.id, playlist.type, playlist.codecs, playlist.width, playlist.height, playlist.frameRate, playlist.bandwidth, playlist.url));
        }
    }

    /**
     * The three checks run in order and each overwrites status and errorCode both in the store and
     * on the object. With no usable network and downloads waiting for charge, the record ends with
     * 2005 and both jobs are scheduled. The result notification then shows an error for a record
     * held back here, if that preference is on.
     */
    public final void prepareDownload(DownloadItem download) {
        if (!DownloadInterfaceUtils.isDownloadAvailable()) {
            downloadStore.setStatusAndSubStatus(download.id, 4, 2004);
            download.status = 4;
            download.errorCode = 2004;

            connectivityMonitor.scheduleConnectionJob();
        }

        if (MediaHelpers.shouldPauseDownload()) {
            downloadStore.setStatusAndSubStatus(download.id, 4, 2005);
            download.status = 4;
            download.errorCode = 2005;

            batteryMonitor.scheduleBatteryJob();
        }

        if (!dispatcher.isEnabled() && AppComponents.getInstance().isOnSdCard(download.filePath)) {
            downloadStore.setStatusAndSubStatus(download.id, 4, 2006);
            download.status = 4;
            download.errorCode = 2006;
        }

        notificationHelper.showResultNotification(download);
    }

    /**
     * Static helper used by the monitors. A running task is removed from the map, given the new
     * code and stopped on a DownloadPauseThread when it is resumable or the caller forces it.
     * Without such a task, only the stored status changes, and a merging record without one is
     * left untouched.
     */
    public static void pauseDownload(DownloadService downloadService, DownloadItem download, int errorCode, boolean outsourceStopThread) {
        DownloadTask activeDownload = downloadService.getActiveDownload(download.id);

        if (activeDownload != null && (activeDownload.isResumable() || outsourceStopThread)) {
            downloadService.removeActiveDownload(download.id);

            downloadService.downloadStore.setStatusAndSubStatus(download.id, 4, errorCode);

            downloadService.notificationHelper.cancelNotification(download.id);

            downloadService.new DownloadPauseThread(activeDownload, 4, errorCode).start();
        } else if (!download.isMerging()) {
            downloadService.downloadStore.setStatusAndSubStatus(download.id, 4, errorCode);
        }
    }

    /**
     * Returns the response status used by the resume command: 1 after a restart, 2 when
     * canResume() is false.
     */
    public static int resumeDownload(DownloadService downloadService, DownloadItem download) {
        if (download.canResume()) {
            downloadService.restartDownload(download);

            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Sets the record back to status 0 with no error code, clears its finish or error notification
     * (id + 2000), then lets prepareDownload hold it back again if conditions still block it
     * before trying to start pending records. It always returns 1.
     */
    public final int restartDownload(DownloadItem download) {
        downloadStore.setStatus(download.id, 0);
        download.status = 0;
        download.errorCode = 0;

        notificationHelper.notifier.cancel((int) download.id + 2000);

        prepareDownload(download);

        startPendingDownloads();

        return 1;
    }

    public final void startPendingDownloads() {
        List<DownloadItem> pendingDownloads;

        // Copies of the status-0 records are taken under the shared lock, so sorting and starting
        // run on a stable snapshot without holding the lock.
        synchronized (Locks.LOCK) {
            Collection<DownloadItem> storedDownloads = downloadStore.items.values();
            pendingDownloads = new ArrayList<>(storedDownloads.size());

            for (DownloadItem storedDownload : storedDownloads) {
                if (storedDownload.status == 0) {
                    pendingDownloads.add(storedDownload.copy());
                }
            }
        }

        Collections.sort(pendingDownloads, fileManager);

        for (DownloadItem pendingDownload : pendingDownloads) {
            if (hasActiveDownload(pendingDownload.id)) {
                continue;
            }

            // The loop stops at the first record that cannot start, either because the active
            // limit is reached or because its isPaused() check fails, so later records in the
            // sorted order wait for the next call.
            if (!startActiveDownload(pendingDownload)) {
                break;
            }
        }
    }

    /**
     * Returns true only when a new task was created and started. It needs isPaused() to be true,
     * fewer tasks than the downloadMaxActiveDownloads preference, and no task already mapped for
     * the id. The task is mapped before its thread starts, so a second call for the same id sees
     * it.
     */
    public final boolean startActiveDownload(DownloadItem download) {
        if (!download.isPaused()) {
            return false;
        }

        DownloadTask activeDownload = null;

        PreferenceStore preferenceStore = AppSettings.store;

        if (activeDownloads.size() < preferenceStore.getInt("downloadMaxActiveDownloads", AppSettings.DEFAULT_MAX_ACTIVE_DOWNLOADS)
                && !hasActiveDownload(download.id)) {
            activeDownload = new DownloadTask2(
                    download.id,
                    download.request,
                    download.filePath,
                    preferenceStore.getInt("downloadMaxConnections", AppSettings.DEFAULT_MAX_CONNECTIONS),
                    this
            );

            activeDownloads.put(activeDownload.getId(), activeDownload);
        }

        if (activeDownload != null) {
            // The worker is started under the task's lock, the same lock the pause and stop
            // threads hold while changing the task's state.
            synchronized (activeDownload) {
                activeDownload.workerThread.start();
            }

            notificationHelper.showProgressNotification(download);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Observer callback from a DownloadTask, run on whatever thread notifies. Fields guarded by
     * the task's lock are read under it, and a DownloadItem snapshot is sent as an intent to this
     * service, so the map and store updates for the finish happen in onStartCommand rather than on
     * the worker's thread.
     */
    @Override
    public void update(Observable observable, Object arg) {
        DownloadTask download = (DownloadTask) observable;

        long id = download.getId();
        int state = download.getState();

        int errorCode;
        synchronized (download) {
            errorCode = download.errorCode;
        }

        String name = download.getName();
        HttpRequest request = download.getRequest();
        long downloadedBytes = download.getDownloadedBytes();
        long totalBytes = download.getTotalBytes();

        long savedBytes;
        synchronized (download) {
            savedBytes = download.savedBytes;
        }

        DownloadItem downloadInfo = new DownloadItem(
                id,
                state,
                errorCode,
                name,
                request,
                downloadedBytes,
                totalBytes,
                savedBytes
        );

        DownloadRequest downloadRequest = new DownloadRequest();
        Intent finishedIntent = new Intent("DOWNLOAD_INTERNAL_FINISHED_IND", null, downloadRequest.context, DownloadService.class);
        finishedIntent.putExtra("DOWNLOAD_PARAM", downloadInfo);
        downloadRequest.send(finishedIntent);
    }

    /**
     * Stops only when a start id is pending and no task is running; clearing the id makes later
     * calls do nothing until the next command arrives.
     */
    public final void stopSelfIfIdle() {
        if (lastStartId != null && !(activeDownloads.size() > 0)) {
            stopSelf(lastStartId.intValue());

            lastStartId = null;
        }
    }

    /**
     * Runs an AdMessenger built from the path and 20 on the calling thread, then broadcasts
     * DOWNLOAD_FILES_REMOVED carrying the download id.
     */
    public static void notifyFilesRemoved(DownloadService service, long downloadId, String filePath) {
        new AdMessenger(filePath, 20).run();

        Intent filesRemovedIntent = new Intent("DOWNLOAD_FILES_REMOVED");
        filesRemovedIntent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
        service.responseSender.context.sendBroadcast(filesRemovedIntent);
    }

    public static List<DownloadItem> getAllDownloads(DownloadService downloadService) {
        return downloadService.downloadStore.getAll();
    }

    /**
     * Runs only when no task is active, so records of running tasks are never treated as
     * interrupted. Interrupted records the store finds incomplete are failed with code 1008 and
     * their files announced as removed; complete ones whose file is gone are restarted. Completed
     * records are dropped under the shared lock.
     */
    public final void resumeStoredDownloads() {
        if (activeDownloads.size() > 0) {
            return;
        }

        List<DownloadItem> downloads = getAllDownloads(DownloadService.this);

        for (DownloadItem download : downloads) {
            if (download.isInterrupted()) {
                if (!downloadStore.isComplete(download)) {
                    new FileRemovalThread(download.id, download.filePath).start();

                    downloadStore.setStatusAndSubStatus(download.id, 4, 1008);
                } else if (!StorageUtils.fileExists(download.filePath)) {
                    restartDownload(download);
                }
            } else if (download.isCompleted()) {
                synchronized (Locks.LOCK) {
                    downloadStore.remove(download.id);
                }
            }
        }
    }

    /**
     * Despite the name, this also deletes the store record; it then cancels both notifications,
     * 1007 and 2007 for id 7.
     */
    public final void cancelNotifications(long id) {
        downloadStore.remove(id);

        int progressNotificationId = (int) id + 1000;
        int infoNotificationId = (int) id + 2000;

        notificationHelper.notifier.cancel(progressNotificationId);
        notificationHelper.notifier.cancel(infoNotificationId);
    }

    /**
     * An active task is stopped on its own thread, which then sends the removal broadcast. Without
     * a task, only the removal is announced. In both cases the store row and notifications are
     * cleared here. The started thread is returned, so a caller can wait for it.
     */
    public final Thread stopDownload(DownloadItem download) {
        DownloadTask activeDownload = removeActiveDownload(download.id);

        Thread stopThread;
        if (activeDownload != null) {
            stopThread = new DownloadStopThread(activeDownload);
        } else {
            stopThread = new FileRemovalThread(download.id, download.filePath);
        }
        stopThread.start();

        cancelNotifications(download.id);
        return stopThread;
    }

    /**
     * Returns the mapped task or null, and removes the entry either way; the id is boxed to Long
     * so the map key matches.
     */
    public final DownloadTask removeActiveDownload(long id) {
        DownloadTask activeDownload = activeDownloads.get(id);

        activeDownloads.remove(Long.valueOf(id));

        return activeDownload;
    }

    public final DownloadTask getActiveDownload(long id) {
        return activeDownloads.get(id);
    }

    /**
     * True only when a task is mapped for the id; the map holds no null values.
     */
    public final boolean hasActiveDownload(long id) {
        return activeDownloads.get(id) != null;
    }

    static {
        initialCount = 0;
    }
}
