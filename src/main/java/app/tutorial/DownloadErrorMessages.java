/*
 * Turns numeric download error codes into localized messages. Each message is read from string
 * resources once, when the class is first loaded, and getErrorMessage picks one by code. Only code
 * 2004 looks at live state: it asks DownloadInterfaceUtils and a ConnectivityChecker about the
 * network at call time to choose among three connection messages.
 */
package app.tutorial;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;
import app.util.ResourceUtils;
import network.ConnectivityChecker;

public class DownloadErrorMessages {

    /**
     * Every constant here is resolved through ResourceUtils during class initialization, so a
     * later change of app language is not reflected in these strings.
     */
    public static final String otherFileError = ResourceUtils.getString(R.string.downloadOtherFileErrorMsg);
    public static final String cannotResumeError = ResourceUtils.getString(R.string.downloadCannotResumeErrorMsg);
    public static final String externalStorageNotFoundError = ResourceUtils.getString(R.string.downloadExternalStorageNotFoundErrorMsg);

    public static final String insufficientSpaceError = ResourceUtils.getString(R.string.downloadInsufficientSpaceErrorMsg);
    public static final String tooManyRedirectsError = ResourceUtils.getString(R.string.downloadToManyRedirectsErrorMsg);
    public static final String unhandledHttpCodeError = ResourceUtils.getString(R.string.downloadUnhandledHttpCodeErrorMsg);

    public static final String httpDataError = ResourceUtils.getString(R.string.downloadHttpDataErrorMsg);
    public static final String unknownError = ResourceUtils.getString(R.string.downloadUnknownErrorMsg);

    public static final String timeoutError = ResourceUtils.getString(R.string.downloadTimeoutErrorMsg);
    public static final String localFileRemovedError = ResourceUtils.getString(R.string.downloadLocalFileRemovedErrorMsg);
    public static final String remoteFileNotFoundError = ResourceUtils.getString(R.string.downloadRemoteFileNotFoundErrorMsg);
    public static final String remoteFileModifiedError = ResourceUtils.getString(R.string.downloadRemoteFileModifiedErrorMsg);

    public static final String networkInterfaceDownError = ResourceUtils.getString(R.string.downloadNetworkInterfaceDownErrorMsg);
    public static final String wifiDownError = ResourceUtils.getString(R.string.downloadErrorWifiDownErrorMsg);
    public static final String connectionLostError = ResourceUtils.getString(R.string.downloadConnectionLostErrorMsg);

    public static final String batteryLowError = ResourceUtils.getString(R.string.downloadBatteryLowErrorMsg);

    public static final String noStorageAccessError = ResourceUtils.getString(R.string.downloadNoStorageAccessErrorMsg);

    public static final String malformedM3U8Error = ResourceUtils.getString(R.string.downloadMalformedM3U8ErrorMsg);
    public static final String m3u8FileMergeFailedError = ResourceUtils.getString(R.string.downloadM3U8FileMergeFailedErrorMsg);
    public static final String m3u8PlaylistCreateFailedError = ResourceUtils.getString(R.string.downloadM3U8FilePlayListCreateFailedErrorMsg);

    public static final String malformedMpegDashError = ResourceUtils.getString(R.string.downloadMalformedMpegDashErrorMsg);
    public static final String mpegDashFileMergeFailedError = ResourceUtils.getString(R.string.downloadMpegDashFileMergeFailedErrorMsg);
    public static final String mpegDashPlaylistCreateFailedError = ResourceUtils.getString(R.string.downloadMpegDashFilePlayListCreateFailedErrorMsg);

    public static final String malformedUrlError = ResourceUtils.getString(R.string.downloadMalformedUrlErrorMsg);
    public static final String remoteFileEmptyError = ResourceUtils.getString(R.string.downloadRemoteFileIsEmptyErrorMsg);


    /**
     * Codes are checked one by one. 1001 to 1008 and 2000 to 2014 have their own messages, except
     * 1003; like any other unlisted code, including zero or negative values, it falls through to
     * unknownError.
     */
    public static String getErrorMessage(int code) {
        if (code == 1001) {
            return otherFileError;
        } else if (code == 1002) {
            return unhandledHttpCodeError;
        } else if (code == 1004) {
            return httpDataError;
        } else if (code == 1005) {
            return tooManyRedirectsError;
        } else if (code == 1006) {
            return insufficientSpaceError;
        } else if (code == 1007) {
            return externalStorageNotFoundError;
        } else if (code == 1008) {
            return cannotResumeError;
        }
        else if (code == 2000) {
            return timeoutError;
        }
        else if (code == 2001) {
            return localFileRemovedError;
        }
        else if (code == 2002) {
            return remoteFileNotFoundError;
        }
        else if (code == 2003) {
            return remoteFileModifiedError;
        }
        else if (code == 2004) {
            // For 2004 the message depends on the network at this moment. With no active
            // connection the result is networkInterfaceDownError. With a connection, but the first
            // interface setting in force and Wi-Fi not connected, it is wifiDownError. Otherwise
            // it is connectionLostError. Example: connected without Wi-Fi and with the first
            // interface selected, the result is wifiDownError.
            if (!DownloadInterfaceUtils.isLegacyDownloadAvailable()) {
                return networkInterfaceDownError;
            }
            else if (!DownloadInterfaceUtils.isSecondInterfaceSelected() && !new ConnectivityChecker(MyApplication.getInstance()).isWifiConnected()) {
                return wifiDownError;
            }
            else {
                return connectionLostError;
            }
        }
        else if (code == 2005) {
                return batteryLowError;
        }
        else if (code == 2006) {
            return noStorageAccessError;
        }
        else if (code == 2007) {
            return malformedM3U8Error;
        }
        else if (code == 2008) {
            return m3u8FileMergeFailedError;
        }
        else if (code == 2009) {
            return m3u8PlaylistCreateFailedError;
        }
        else if (code == 2010) {
            return malformedMpegDashError;
        }
        else if (code == 2011) {
            return mpegDashFileMergeFailedError;
        }
        else if (code == 2012) {
            return mpegDashPlaylistCreateFailedError;
        }
        else if (code == 2013) {
            return malformedUrlError;
        }
        else if (code == 2014) {
            return remoteFileEmptyError;
        }

        // Fallback for every code not matched above.
        return unknownError;
    }
}
