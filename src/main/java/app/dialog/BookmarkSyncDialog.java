/*
 * Supplies the rows of a bookmark sync dialog (import from a file, export to a file) and reacts to
 * the chosen row. SyncOptionAdapter renders the shared static options list, and SyncOptionListener
 * looks the clicked position up in that same list, so both rely on one ordering. On API 30 and
 * later each choice starts a system document intent whose result is routed through the activity's
 * callback map; on older versions the app's own file picker opens instead.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ads.util.AdsUtils;
import app.autocomplete.BookmarkPanel.SyncClickListener.ActivityResultHandler;
import app.autocomplete.BookmarkPanel;
import app.runner.CallbackDispatcher;
import app.ui.ColorUtils;
import app.webview.FileChooserResultHandler;
import bookmarks.ImportBookmarksListener;
import androidx.appcompat.content.res.AppCompatResources;
import com.google.android.material.color.MaterialColors;
import valnonix.apps.vd.R;
import valnonix.apps.vd.activity.MasterActivity;
import ui.filepicker.FilePicker;

import java.util.Arrays;
import java.util.List;

public class BookmarkSyncDialog {
    public Context context;
    public Host host;

    /**
     * One dialog row: an icon drawable resource and a label string resource; the label also
     * selects the action in SyncOptionListener.
     */
    public static class SyncOption {
        public int iconRes;
        public int labelRes;

        public SyncOption(int iconRes, int labelRes) {
            this.iconRes = iconRes;
            this.labelRes = labelRes;
        }
    }

    /**
     * Empty type; SyncOptionListener casts it to
     * BookmarkPanel.SyncClickListener.SyncDialogListener, so a host of any other class throws
     * ClassCastException when a row is clicked.
     */
    public interface Host {
    }

    public BookmarkSyncDialog(Context context, Host host) {
        this.context = context;
        this.host = host;
    }

    /**
     * Position 0 is import and position 1 is export; adapter and listener both index this
     * fixed-size list by position.
     */
    public static final List<SyncOption> options = Arrays.asList(new SyncOption(R.drawable.ic_menu_bookmarks_import_from_file, R.string.browserViewContainerBookmarkSyncDialogImportFromFile), new SyncOption(R.drawable.ic_menu_bookmarks_export_to_file, R.string.browserViewContainerBookmarkSyncDialogExportToFile));

    public static class SyncOptionAdapter extends BaseAdapter {
        public Context context;

        public SyncOptionAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return BookmarkSyncDialog.options.size();
        }

        @Override
        public Object getItem(int position) {
            return BookmarkSyncDialog.options.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when no recycled view is offered, but its text and icon are
            // reset every time, so a reused row shows the right option.
            if (convertView == null) {
                // The layout's root must be a TextView, since the view is cast to one below.
                convertView = LayoutInflater.from(this.context).inflate(R.layout.browser_vc_bookmarks_sync_dialog_row, null);
            }
            SyncOption option = BookmarkSyncDialog.options.get(position);
            ((TextView) convertView).setText(option.labelRes);
            // The icon is tinted with the color the current theme defines for icons on a surface.
            int iconColor = MaterialColors.getColor(this.context, R.attr.libCommonIconColorOnSurface, "a");
            AdsUtils.setCompoundDrawable((TextView) convertView, ColorUtils.applyTint(AppCompatResources.getDrawable(this.context, option.iconRes), iconColor), 0);
            return convertView;
        }
    }

    public static class SyncOptionListener implements DialogInterface.OnClickListener {
        public Host host;

        public SyncOptionListener(Host host) {
            this.host = host;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Dispatches on the label resource rather than the position, so the action follows the
            // row's content; a position outside the list throws IndexOutOfBoundsException.
            switch (BookmarkSyncDialog.options.get(which).labelRes) {
                case R.string.browserViewContainerBookmarkSyncDialogExportToFile: {
                    // The owner of the host supplies the panel and its activity used in both paths
                    // below.
                    BookmarkPanel.SyncClickListener.SyncDialogListener listener = (BookmarkPanel.SyncClickListener.SyncDialogListener) this.host;
                    // API 30+ lets the system document picker create the export file
                    if (Build.VERSION.SDK_INT >= 30) {
                        BookmarkPanel.SyncClickListener panelListener = listener.owner;
                        ActivityResultHandler resultHandler = panelListener.new ActivityResultHandler();
                        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                        intent.setType("*/*");
                        intent.putExtra("android.intent.extra.TITLE", "bookmarks.bkm");
                        MasterActivity activity = panelListener.panel.activity;
                        // The handler is stored under request code 10003 before the intent starts,
                        // so the activity can find it when the result for that code comes back.
                        activity.activityResultCallbacks.put(10003, resultHandler);
                        activity.startActivityForResult(intent, 10003);
                        break;
                    }
                    // Before API 30 the app's picker runs in save mode, filtered by
                    // BkmFilenameFilter, with the export title and a default name of bookmarks.
                    BookmarkPanel.SyncClickListener panelListener = listener.owner;
                    CallbackDispatcher callback = new CallbackDispatcher(panelListener);
                    FilePicker picker = panelListener.createFileChooser(panelListener.new BkmFilenameFilter(), callback);
                    picker.title = panelListener.panel.activity.getString(R.string.browserViewContainerBookmarkExportDialogTitle);
                    picker.fileName = "bookmarks";
                    picker.saveMode = true;
                    picker.show();
                    break;
                }
                case R.string.browserViewContainerBookmarkSyncDialogImportFromFile: {
                    BookmarkPanel.SyncClickListener.SyncDialogListener listener = (BookmarkPanel.SyncClickListener.SyncDialogListener) this.host;
                    // API 30+ lets the system document picker choose the import file
                    if (Build.VERSION.SDK_INT >= 30) {
                        BookmarkPanel.SyncClickListener panelListener = listener.owner;
                        FileChooserResultHandler resultHandler = new FileChooserResultHandler(panelListener);
                        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                        intent.addCategory("android.intent.category.OPENABLE");
                        intent.setType("*/*");
                        MasterActivity activity = panelListener.panel.activity;
                        // Import uses request code 10002, distinct from export's 10003, so each
                        // result reaches its own handler.
                        activity.activityResultCallbacks.put(10002, resultHandler);
                        activity.startActivityForResult(intent, 10002);
                        break;
                    }
                    // Before API 30 the picker opens with the import title and without save mode,
                    // reporting to an ImportBookmarksListener built on the panel listener.
                    BookmarkPanel.SyncClickListener panelListener = listener.owner;
                    ImportBookmarksListener importListener = new ImportBookmarksListener(panelListener);
                    FilePicker picker = panelListener.createFileChooser(panelListener.new BkmFilenameFilter(), importListener);
                    picker.title = panelListener.panel.activity.getString(R.string.browserViewContainerBookmarkImportDialogTitle);
                    picker.show();
                    break;
                }
                default:
                    break;
            }
            // Reached after either action and for an unmatched label, so the sync dialog closes
            // once a row is handled.
            dialog.dismiss();
        }
    }
}
