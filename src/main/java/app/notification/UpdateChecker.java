package app.notification;

import android.content.Context;

import versioncheck.VersionChecker;

/**
 * The new-app check of one endpoint (see VersionChecker).
 */
public class UpdateChecker extends VersionChecker {

    public UpdateChecker(Context context, String checkUrl) {
        super(context, checkUrl);
    }
}
