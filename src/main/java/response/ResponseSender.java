package response;

import android.content.Context;
import android.content.Intent;

import valnonix.apps.vd.downloadmanager.DownloadMsg;

/**
 * Builds the response broadcasts of DownloadService. Status 1 is OK, 2 NOK and 3 NOT_SUPPORTED;
 * the status goes out as its name under "RESPONSE_STATUS_PARAM".
 */
public class ResponseSender {
    public Context context;

    public ResponseSender(Context context) {
        this.context = context;
    }

    public Intent createResponse(String action, int status, long downloadId) {
        Intent intent = new Intent(action);
        intent.putExtra("RESPONSE_STATUS_PARAM", DownloadMsg.ResponseStatusValue.values()[status - 1].name());
        intent.putExtra("DOWNLOAD_ID_PARAM", downloadId);
        return intent;
    }
}
