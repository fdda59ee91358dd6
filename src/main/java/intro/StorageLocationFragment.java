package intro;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import media.MediaScanner;
import host.ActivityHost;
import picker.DirectoryPicker;
import storage.StorageDialog;

import valnonix.apps.vd.R;

/**
 * The tutorial page that shows where downloads are saved and lets the user pick another storage.
 * Subclasses supply the path, the storage host of the storage dialog and the move of old
 * downloads, which runs once the storage permission is granted.
 */
public abstract class StorageLocationFragment extends TutorialPageFragment {
    public TextView pathView;
    /**
     * Created by the subclass's storage host on first use. It asks through the activity, whose
     * answer to request 501 reaches every page's onPermissionGranted.
     */
    public ActivityHost activityHost;
    public StorageDialog.StorageHost storageHost;

    public abstract String getStoragePath();

    public abstract MediaScanner getDownloadManager();

    public abstract StorageDialog.StorageHost createMigrationCallback();

    public abstract void migrateStorage();

    public abstract boolean isMigrationEnabled();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tutorial_storage_location, container, false);
        pathView = (TextView) view.findViewById(R.id.storagePathText);
        applyStoragePath(getStoragePath());
        view.findViewById(R.id.changeStorageButton).setOnClickListener(new ChangeStorageClickListener());
        return view;
    }

    public void applyStoragePath(String path) {
        pathView.setText(path);
    }

    /**
     * A storage chosen in the dialog that needed the permission waited as the host's pending
     * action; with the permission granted it is applied now. Otherwise the old downloads can be
     * moved to the storage in use.
     */
    @Override
    public void onPermissionGranted() {
        if (storageHost instanceof DirectoryPicker && ((DirectoryPicker) storageHost).pendingAction != null) {
            DirectoryPicker host = (DirectoryPicker) storageHost;
            ((StorageDialog.PositiveClickListener.DismissAction) host.pendingAction).positiveClickListener.applySelection();
            host.pendingAction = null;
        } else if (isMigrationEnabled()) {
            migrateStorage();
        }
    }

    public class ChangeStorageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (storageHost == null) {
                storageHost = createMigrationCallback();
            }
            // Public folders on every storage can be used only below Android 11.
            new StorageDialog(getActivity(), getDownloadManager(), storageHost,
                    Build.VERSION.SDK_INT < Build.VERSION_CODES.R).showStorageDialog();
        }
    }
}
