/*
 * Builds the download-related dialogs and the click listeners that turn a single-choice list
 * selection into a picked track, stream or link. The add-download and change-info dialogs inflate
 * a layout, prefill the file name and URL through fillDownloadInfo, and hand their views and
 * callbacks to a show listener. The media list dialog shares one ChoiceClickListener across its
 * items and both buttons. Item taps store the index, the positive button reports it, and
 * subclasses map that index to an HLS track, a DASH stream or a link URL. DialogCallbacks lets a
 * caller follow a fetch that the add dialog starts.
 */
package app.download.dialog;

import app.adblock.CallbackCancelListener;
import app.download2.MediaLinkTarget;
import app.drawable.InputErrorClearer;
import app.hls.MediaTrack;
import app.hls.TrackLabelFormatter.DescribedTrack;
import app.media.MediaEntry;
import app.media.MediaStreamInfo;
import app.media2.FileUtils;
import editing.ChangeDownloadInfoShowListener;
import storage.ClickDispatcher;
import storage.DialogBuilder;
import storage.Dialogs;
import vimeo.MediaLink;
import app.url.UrlUtils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputLayout;

import java.util.List;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

public class DownloadDialogs {
    /**
     * Index preselected in the single-choice list and the starting value of
     * ChoiceClickListener.lastWhich, so confirming without tapping any item picks the first entry.
     */
    public static final int defaultSelection = 0;

    public static AlertDialog createAddDownloadDialog(
            final Activity activity,
            Drawable icon,
            String fileName,
            final HttpRequest request,
            final Dialogs.BookmarkEditCallback dismissCallback,
            final DialogCallbacks callbacks
    ) {
        DialogBuilder builder = new DialogBuilder(activity);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_add_download, null);
        final TextInputLayout urlLayout = view.findViewById(R.id.urlInputLayout);
        final EditText filenameField = view.findViewById(R.id.filename);
        final EditText urlField = urlLayout.findViewById(R.id.url);
        urlField.addTextChangedListener(new InputErrorClearer(urlLayout));

        // Prefills both fields before the dialog is created; an empty or null fileName here gets a
        // name derived from the request URL.
        fillDownloadInfo(filenameField, urlField, fileName, request.getUrl());

        Dialogs.applyTitle(builder, activity.getString(R.string.addDownloadDialogTitle), -1);
        Dialogs.applyIcon(builder, icon);

        builder.cancelable = true;
        builder.setView(view);
        // Canceling goes to a listener built around dismissCallback, the same callback the
        // negative button's ClickDispatcher receives, so both ways out of the dialog reach it.
        builder.cancelListener = new CallbackCancelListener(dismissCallback, 2);

        // The positive button only gets a DialogButton here; the views and callbacks needed for
        // confirming are passed to the show listener below.
        builder.setPositiveButton(R.string.addDownloadDialogPositiveButton, new Dialogs.DialogButton());
        builder.setNegativeButton(R.string.addDownloadDialogNegativeButton, new ClickDispatcher(dismissCallback));

        AlertDialog dialog = builder.create();

        // Receives the same views, request and callbacks that AddDownloadClickListener's
        // constructor takes, and is set before the dialog is returned so it is in place when the
        // dialog is first shown.
        dialog.setOnShowListener(
                new AddDownloadDialogShowListener(
                        dialog,
                        filenameField,
                        activity,
                        urlField,
                        urlLayout,
                        request,
                        dismissCallback,
                        icon,
                        callbacks
                )
        );
        return dialog;
    }

    /**
     * Add download dialog without icon and with an empty file name,
     * so the file name is derived from the url
     */
    public static AlertDialog createDefaultAddDownloadDialog(Activity activity, HttpRequest request) {
        // A fresh DialogHolder serves as the dismiss callback, and EmptyDialogCallbacks ignores
        // the fetch-start and success reports.
        return createAddDownloadDialog(activity, null, "", request, new Dialogs.DialogHolder(),
                new EmptyDialogCallbacks());
    }

    /**
     * Dialog for changing the file name and url of a download
     */
    public static AlertDialog createChangeDownloadInfoDialog(
            Activity activity,
            Drawable icon,
            String fileName,
            HttpRequest request,
            final NameCallback callback
    ) {
        DialogBuilder builder = new DialogBuilder(activity);

        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_change_download_info, null);
        final TextInputLayout urlLayout = view.findViewById(R.id.urlInputLayout);
        final EditText filenameField = view.findViewById(R.id.filename);
        final EditText urlField = urlLayout.findViewById(R.id.url);

        fillDownloadInfo(filenameField, urlField, fileName, request.getUrl());

        Dialogs.applyTitle(builder, activity.getString(R.string.changeDownloadInfoDialogTitle), -1);
        Dialogs.applyIcon(builder, icon);

        builder.cancelable = true;
        builder.setView(view);

        // Unlike the add dialog, no cancel listener or URL error clearer is set and both buttons
        // use a plain DialogButton; callback is handed only to ChangeDownloadInfoShowListener.
        builder.setPositiveButton(R.string.changeDownloadInfoDialogPositiveButton, new Dialogs.DialogButton());
        builder.setNegativeButton(R.string.changeDownloadInfoDialogNegativeButton, new Dialogs.DialogButton());

        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(
                new ChangeDownloadInfoShowListener(dialog, urlLayout, urlField, callback, filenameField)
        );
        return dialog;
    }

    /**
     * With list of DASH streams, pick one
     */
    public interface DashResultCallback {
        /**
         * Receives null when the optional trailing entry of a DashListClickListener was chosen.
         */
        void onPicked(@Nullable MediaStreamInfo mediaStream);
    }

    public static AlertDialog createSelectMediaListDialog(
            final Activity activity, int titleResource,
            Drawable icon,
            final CharSequence[] selectionList,
            DialogInterface.OnClickListener clickListener
    ) {
        DialogBuilder builder = new DialogBuilder(activity);

        builder.setTitle(titleResource);
        Dialogs.applyIcon(builder, icon);

        // The same listener is registered for both buttons and for the items below, which is what
        // lets a ChoiceClickListener remember the tapped index and report it on confirm.
        builder.setPositiveButton(R.string.selectMediaListDialogPositiveButton, clickListener);
        builder.setNegativeButton(R.string.selectMediaListDialogNegativeButton, clickListener);

        builder.setSingleChoiceItems(selectionList, defaultSelection, clickListener);

        return builder.create();
    }

    public interface M3u8ResultCallback {
        void onSelected(@Nullable MediaTrack selection);
    }

    /**
     * Tracks the current choice of a single-choice dialog. Item clicks arrive with which set to
     * the item index (0 and up), while the buttons arrive as the negative AlertDialog button
     * constants, so the switch can tell them apart.
     */
    public abstract static class ChoiceClickListener
            implements DialogInterface.OnClickListener {

        public int lastWhich;

        public ChoiceClickListener() {
            lastWhich = defaultSelection;
        }

        /**
         * Called when item of targets list selected
         *
         * @param selection calculated by {@link #lastWhich} field
         */
        public abstract void onItemSelected(int selection);

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Example: with items A, B and C, tapping C gives which 2 and stores it; pressing the
            // positive button then calls onItemSelected(2). The negative button only dismisses,
            // with no call.
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    onItemSelected(lastWhich);
                    break;
                case AlertDialog.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
                default:
                    lastWhich = which;
                    break;
            }
        }
    }

    public static class M3u8ListClickListener
            extends DownloadDialogs.ChoiceClickListener {

        public List<DescribedTrack> items;
        // allows an extra trailing entry that selects nothing
        public boolean includeNullItem;
        public M3u8ResultCallback callback;

        public M3u8ListClickListener(List<DescribedTrack> list, M3u8ResultCallback cb) {
            items = list;
            includeNullItem = false;
            this.callback = cb;
        }

        public M3u8ListClickListener(
                List<DescribedTrack> list,
                boolean includeNullItem,
                M3u8ResultCallback cb
        ) {
            items = list;
            this.includeNullItem = includeNullItem;
            this.callback = cb;
        }

        @Override
        public void onItemSelected(int selection) {
            // Example with three tracks and includeNullItem set: the list shows four entries, and
            // selection 3 equals items.size() and yields null, while 0 to 2 return the track of
            // that entry. Without the flag, every index goes to items.get.
            callback.onSelected(
                    includeNullItem && selection == items.size() ? null : items.get(selection)
                            .track
            );
        }
    }

    public static class DashListClickListener
            extends DownloadDialogs.ChoiceClickListener {
        public List<MediaEntry> items;
        // allows an extra trailing entry that selects nothing
        public boolean includeNullItem;
        public DashResultCallback callback;

        public DashListClickListener(List<MediaEntry> list, DashResultCallback cb) {
            items = list;
            this.includeNullItem = false;
            this.callback = cb;
        }

        public DashListClickListener(
                List<MediaEntry> list,
                boolean includeNullItem,
                DashResultCallback cb
        ) {
            items = list;
            this.includeNullItem = includeNullItem;
            this.callback = cb;
        }

        @Override
        public void onItemSelected(int selection) {
            // Same index mapping as the HLS listener, but it passes on the entry's id stream, or
            // null for the trailing entry when includeNullItem is set.
            callback.onPicked(
                    includeNullItem && selection == items.size() ? null : items.get(selection).id
            );
        }
    }

    public static class PickerClickListener
            extends DownloadDialogs.ChoiceClickListener {
        public List<MediaLink> items;
        public ChoiceTarget target;


        public PickerClickListener(List<MediaLink> list, ChoiceTarget target) {
            items = list;
            this.target = target;
        }

        @Override
        public void onItemSelected(int selection) {
            // target must be a MediaLinkTarget, since the cast throws ClassCastException for any
            // other ChoiceTarget. The picked link's URL is passed, together with the target's
            // item, to that target's listener.
            ChoiceTarget choiceTarget = this.target;
            String url = items.get(selection).url;
            MediaLinkTarget linkTarget = (MediaLinkTarget) choiceTarget;
            linkTarget.listener.onLinkPicked(linkTarget.item, url);
        }
    }

    /**
     * Marker type with no members; PickerClickListener requires its instance to be a
     * MediaLinkTarget.
     */
    public interface ChoiceTarget {
    }

    public interface NameCallback {
        /**
         * Called when name chosen
         */
        void onNameChosen(String name);
    }

    /**
     * Lets the add dialog's caller follow a fetch: onFetchStarted is reported before a background
     * fetch begins, and the download callbacks report onSuccess after a result and after a failure
     * alike.
     */
    public interface DialogCallbacks {
        void onSuccess();

        void onFetchStarted();
    }

    /**
     * No-op implementation, used by createDefaultAddDownloadDialog.
     */
    public static class EmptyDialogCallbacks
            implements DialogCallbacks {
        @Override public void onSuccess() {}
        @Override public void onFetchStarted() {}
    }

    public static void fillDownloadInfo(
            EditText filenameField,
            EditText urlField,
            String fileName,
            String url
    ) {
        // Example: fileName "video.mp4" is used as given, while null or "" is replaced by the
        // sanitized name derived from url. If that still yields null, the filename field gets
        // empty text. A null url likewise leaves the URL field empty.
        String filename = fileName;
        if (filename == null || filename.length() == 0) {
            filename = FileUtils.sanitizeFileName(UrlUtils.fileNameFromUrl(url));
        }
        filenameField.setText(filename == null ? "" : filename);
        urlField.setText(url == null ? "" : url);
    }
}
