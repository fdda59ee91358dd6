package valnonix.apps.vd.downloadmanager.job;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import request.DownloadRequest;
import valnonix.apps.vd.downloadmanager.DownloadService;

/**
 * A job that hands its work to DownloadService: the start and a stop by the system are sent to
 * the service with the job id, and the job ends when the service broadcasts
 * DOWNLOAD_JOB_FINISHED_IND for that id.
 */
public abstract class ScheduledDownloadJob extends JobService {
    public JobParameters params;
    public BroadcastReceiver finishedReceiver;

    public abstract int getJobId();

    @Override
    public boolean onStartJob(JobParameters params) {
        this.params = params;
        finishedReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("SCHEDULED_JOB_ID_PARAM", -1) == getJobId()) {
                    unregisterFinishedReceiver();
                    jobFinished(ScheduledDownloadJob.this.params, false);
                }
            }
        };
        // From API 33 a receiver of the app's own broadcasts must say it is not exported.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(finishedReceiver, new IntentFilter("DOWNLOAD_JOB_FINISHED_IND"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(finishedReceiver, new IntentFilter("DOWNLOAD_JOB_FINISHED_IND"));
        }

        sendToService("DOWNLOAD_JOB_STARTED_IND");
        // The service works on until it stops itself, so the job stays running.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        unregisterFinishedReceiver();
        sendToService("DOWNLOAD_JOB_STOPPED_IND");
        // The service schedules the job again if it still has to wait.
        return false;
    }

    public final void sendToService(String action) {
        DownloadRequest request = new DownloadRequest();
        Intent intent = new Intent(action, null, request.context, DownloadService.class);
        intent.putExtra("SCHEDULED_JOB_ID_PARAM", getJobId());
        request.send(intent);
    }

    public final void unregisterFinishedReceiver() {
        if (finishedReceiver != null) {
            unregisterReceiver(finishedReceiver);
            finishedReceiver = null;
        }
    }
}
