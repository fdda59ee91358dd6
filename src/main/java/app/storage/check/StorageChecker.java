/*
 * Chooses which storage warning, if any, a dialog laid over a container shows for the current path
 * given by a PathProvider. updateMessage() checks in a fixed order: unmounted storage, then files
 * the backend reports are deleted on uninstall, then a missing storage permission on API 23 to 29,
 * then an unwritable SD card location. It shows at most one message per call. Each warning is
 * skipped once its "cancelled" flag is set in the settings store, and hide() runs only when the
 * last checks find nothing to show.
 */
package app.storage.check;

import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.HashSet;

import app.media2.FileUtils;
import app.ui.listeners.PlayerClickListener;
import app.ui.listeners.TrackSelectionClickListener;
import app.ui.listeners.VideoControlClickListener;

import messages.LayoutDialog;
import messages.StorageUtils;

import components.AppComponents;

import valnonix.apps.vd.R;
import valnonix.apps.vd.application.MyApplication;

import permissions.PermissionChecker;

import app.preferences.PreferenceStore;

import resolver.PathResolver;

import settings.AppSettings;

public class StorageChecker extends LayoutDialog {
    public PermissionChecker permissionChecker;
    /**
     * Queried afresh at several points in updateMessage(), so each check uses the path the
     * provider returns at that moment.
     */
    public PathProvider pathProvider;

    public StorageChecker(PathProvider pathProvider, FrameLayout container) {
        super(container);
        this.pathProvider = pathProvider;
        permissionChecker = new PermissionChecker(MyApplication.getInstance());
    }

    @Override
    public void updateMessage() {
        // When storage is unmounted and that warning was dismissed, neither showMessage() nor
        // hide() is called on this path.
        if (StorageUtils.isStorageNotMounted()) {
            // Storage is not mounted
            // Until the user dismissed it: the dismissal sets the flag, then checks again
            if (!AppSettings.store.getBoolean("cancelledStorageNotMountedMsg", false)) {
                showMessage(R.string.storageNotMountedMsg, new VideoControlClickListener((LayoutDialog) this));
            }

        } else {
            String path = pathProvider.get();
            PreferenceStore store = AppSettings.store;
            // An empty default set means that a missing preference counts as no location having
            // had the delete warning dismissed.
            HashSet<String> cancelledDeleteLocations = new HashSet<String>();
            String locationsParamName = "cancelledDeleteFilesMsgLocations";
            File currentLocation = new File(path);

            boolean deleteCancelledInCurrentLocation = false;
            for (String loc : AppSettings.store.getStringSet(locationsParamName, cancelledDeleteLocations)) {
                File cancelledFile = new File(loc);
                // A non-null result from relativize counts as a match, and one match is enough to
                // suppress the uninstall warning for the current path.
                if (FileUtils.relativize(cancelledFile, currentLocation) != null) {
                    deleteCancelledInCurrentLocation = true;
                    break;
                }
            }

            if (!deleteCancelledInCurrentLocation
                    && ((PathResolver) AppComponents.getInstance().backend).isDeletedOnUninstall(path)) {
                showMessage(R.string.filesDeletedOnAppUninstallMsg, fileDeletedClickListener);
            } else
            {
                // First show 'Storage Permission' dialog, if it is needed
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < 30) {
                    if (!permissionChecker.hasStoragePermission() &&
                            !AppSettings.store.getBoolean("cancelledStoragePermissionMsg", false) &&
                            AppComponents.getInstance().requiresPermission(pathProvider.get())) {
                        showMessage(R.string.storagePermissionNeededMsg, permissionClickListener);
                        // Return so only one dialog is shown; hide() is not reached
                        // while the permission message is up.
                        return;
                    }
                }

                // Shown only when permission is already granted yet the current directory is still
                // not writable and lies on an SD card; otherwise, with no other warning chosen,
                // the dialog is hidden.
                if (!AppSettings.store.getBoolean("cancelledSdCardNeedsRootMsg", false) &&
                        permissionChecker.hasStoragePermission() &&
                        !(new File(pathProvider.get()).canWrite()) &&
                        AppComponents.getInstance().isOnSdCard(pathProvider.get())) {
                    showMessage(R.string.sdCardNeedsRoot, sdCardRootClickListener);
                }
                else
                    hide();
            }
        }
    }

    public View.OnClickListener fileDeletedClickListener = new TrackSelectionClickListener(this);

    public View.OnClickListener sdCardRootClickListener = new VideoControlClickListener(this);

    public View.OnClickListener permissionClickListener = new PlayerClickListener(this);

    /**
     * Supplies the directory whose storage the warnings are about.
     */
    public interface PathProvider {
        String get();
    }
}
