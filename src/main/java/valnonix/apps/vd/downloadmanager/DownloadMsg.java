package valnonix.apps.vd.downloadmanager;

/**
 * The messages DownloadService handles and sends. Each action string is the name of its
 * DownloadMsgType; requests and indications go to the service, responses and indications come
 * back as broadcasts with a ResponseStatusValue under "RESPONSE_STATUS_PARAM".
 */
public class DownloadMsg {

    public enum DownloadMsgType {
        DOWNLOAD_START_REQ,
        DOWNLOAD_START_RESP,
        DOWNLOAD_RESTART_REQ,
        DOWNLOAD_RESTART_RESP,
        DOWNLOAD_PAUSE_REQ,
        DOWNLOAD_PAUSE_RESP,
        DOWNLOAD_RESUME_REQ,
        DOWNLOAD_RESUME_RESP,
        DOWNLOAD_REMOVE_REQ,
        DOWNLOAD_REMOVE_RESP,
        DOWNLOAD_FINISHED_IND,
        DOWNLOAD_INTERNAL_FINISHED_IND,
        DOWNLOAD_FILES_REMOVED,
        DOWNLOAD_RESTORE_DOWNLOADS_IND,
        DOWNLOAD_RESUME_DOWNLOADS_IND,
        DOWNLOAD_RESTORE_CONNECTION_LOST_DOWNLOADS_IND,
        DOWNLOAD_CONNECTIVITY_CHANGED_IND,
        DOWNLOAD_CONNECTIVITY_NEW_SETTINGS_IND,
        DOWNLOAD_POWER_STATE_CHANGED_IND,
        DOWNLOAD_BATTERY_NEW_SETTINGS_IND,
        DOWNLOAD_NOTIFICATIONS_NEW_SETTINGS_IND,
        DOWNLOAD_JOB_STARTED_IND,
        DOWNLOAD_JOB_STOPPED_IND,
        DOWNLOAD_JOB_FINISHED_IND
    }

    /**
     * OK: done. NOK: failed or not allowed. NOT_SUPPORTED: the item cannot do it (a pause of a
     * download that cannot resume).
     */
    public enum ResponseStatusValue {
        OK,
        NOK,
        NOT_SUPPORTED
    }
}
