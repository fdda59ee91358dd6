package intro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import media.MediaScanner;
import permission.PermissionHelper;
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
     * Created by the subclass's storage host on first use, so the permission answer comes back to
     * this fragment.
     */
    public PermissionHelper activityHost;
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
     * With the permission granted, the old downloads can be moved to the storage now in use.
     */
    @Override
    public void onPermissionGranted() {
        if (isMigrationEnabled()) {
            migrateStorage();
        }
    }

    /**
     * A storage chosen in the dialog that needed the permission waits as the host's pending action
     * until the answer to request 501 arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 501 && grantResults.length > 0 && grantResults[0] == 0
                && storageHost instanceof DirectoryPicker) {
            DirectoryPicker host = (DirectoryPicker) storageHost;
            if (host.pendingAction != null) {
                ((StorageDialog.PositiveClickListener.DismissAction) host.pendingAction).positiveClickListener.applySelection();
                host.pendingAction = null;
            }
        }
    }

    public class ChangeStorageClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (storageHost == null) {
                storageHost = createMigrationCallback();
            }
            new StorageDialog(getActivity(), getDownloadManager(), storageHost, true).showStorageDialog();
        }
    }
}
