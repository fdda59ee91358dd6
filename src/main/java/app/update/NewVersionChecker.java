package app.update;

import android.content.Context;

import versioncheck.VersionChecker;

public class NewVersionChecker extends VersionChecker {

    public NewVersionChecker(Context context) {
        // Fixed notification endpoint handed to VersionChecker, which performs the check.
        super(context, "https://updates.example/notification/new_version_vd");
    }
}
