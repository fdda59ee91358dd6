package valnonix.apps.vd.files;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;

/** Starts the app as the launcher does and opens the file view from the start drawer. */
public final class FileViewStart {
    private FileViewStart() {
    }

    /** A start on the defaults and an empty download folder. */
    static MasterActivity start() {
        // The sort order's holder keeps the preferences of the first application that used it
        valnonix.apps.vd.adblock.FreshProcess.repoint(app.files.SortSettings.preferences,
                org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("fileStateSettings", 0));
        // The app's preference holders are static and outlive a test's application: drop what
        // the tests here set, so each starts with the defaults
        settings.AppSettings.store.preferences.edit().remove("fileShowHiddenFiles").remove("fileUseInternalPlayer")
                .remove("cancelledDeleteFilesMsgLocations").remove("cancelledStorageNotMountedMsg")
                .remove("downloadDirectoryRoot").commit();
        app.files.SortSettings.preferences.preferences.edit().remove("fileSortOrder").commit();
        final MasterActivity activity = launch();
        // The download folder lives on across tests with those holders: each test starts it empty
        clear(new File(settings.AppSettings.getDownloadDirectory()));
        return activity;
    }

    /** The launcher's start of the app. */
    static MasterActivity launch() {
        // A device's shared storage is mounted (Robolectric starts with it removed)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the storages are looked up by this application, as in a new process
        components.AppComponents.instance = null;
        final Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        final ActivityController<MasterActivity> controller =
                Robolectric.buildActivity(MasterActivity.class, launch).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** Clicks the drawer's Files row (the second row) and returns the file view's root. */
    static View openFiles(final MasterActivity activity) {
        final RecyclerView drawer = activity.findViewById(R.id.startDrawerList);
        drawer.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        drawer.layout(0, 0, 800, 1600);
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // The app closes the drawer with an animation, which Robolectric does not run: end it
        final DrawerLayout layout = activity.findViewById(R.id.menuDrawer);
        layout.closeDrawer(GravityCompat.START, false);
        return activity.fileView.getView();
    }

    /** Lays out a list so that its rows are bound. */
    static void layout(final View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }

    public static void clear(final File dir) {
        final File[] files = dir.listFiles();
        if (files != null) {
            for (final File file : files) {
                clear(file);
                file.delete();
            }
        }
    }

    static File write(final File dir, final String name, final int size) throws IOException {
        dir.mkdirs();
        final File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** A device with an SD card: the app finds its own folder on each storage. Returns the card's root. */
    static File insertSdCard() {
        final Application app = org.robolectric.RuntimeEnvironment.getApplication();
        final File card = ShadowEnvironment.addExternalDir("card");
        final File[] dataDirs = {app.getExternalFilesDir(null), new File(card, "Android/data/" + app.getPackageName() + "/files")};
        components.AppComponents.instance = new components.AppComponents(new ContextWrapper(app) {
            @Override
            public File[] getExternalFilesDirs(final String type) {
                return dataDirs;
            }
        });
        return card;
    }
}
