package valnonix.apps.vd.downloadmanager.job;

/**
 * Runs when the network DownloadService waits for is up (API 24+); the service then resumes the
 * downloads that lost their connection.
 */
public class OnConnectionAvailableJob extends ScheduledDownloadJob {
    public static final int JOB_ID = 1001;

    @Override
    public int getJobId() {
        return JOB_ID;
    }
}
