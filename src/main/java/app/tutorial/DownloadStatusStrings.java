package app.tutorial;

import valnonix.apps.vd.R;
import app.util.ResourceUtils;

/**
 * Localized status labels, read once when the class loads. Later locale changes are not picked up.
 */
public class DownloadStatusStrings {

    public static final String statusSuccessful = ResourceUtils.getString(R.string.downloadSuccessful);
    public static final String statusPaused = ResourceUtils.getString(R.string.downloadPaused);
    public static final String statusRunning = ResourceUtils.getString(R.string.downloadRunning);
    public static final String statusFailed = ResourceUtils.getString(R.string.downloadFailed);
    public static final String statusPending = ResourceUtils.getString(R.string.downloadPending);

    public static final String subStatusMergingFiles = ResourceUtils.getString(R.string.downloadSubStatusRunningMergingFiles);

}
