package app.update;

import android.content.Context;

import app.notification.UpdateChecker;

public class NewVersionChecker extends UpdateChecker {

    public NewVersionChecker(Context context) {
        // Fixed notification endpoint handed to UpdateChecker, which performs the check.
        super(context, "https://updates.example/notification/new_version_vd");
    }
}
