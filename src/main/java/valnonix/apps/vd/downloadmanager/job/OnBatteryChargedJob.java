package valnonix.apps.vd.downloadmanager.job;

/**
 * Runs when the device charges or the battery is no longer low (API 26+); the service then
 * resumes the downloads paused for the battery.
 */
public class OnBatteryChargedJob extends ScheduledDownloadJob {
    public static final int JOB_ID = 1002;

    @Override
    public int getJobId() {
        return JOB_ID;
    }
}
