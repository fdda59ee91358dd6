package bookmarks;

import android.content.Context;
import android.content.Intent;

import androidx.preference.Preference;

import com.google.android.material.textfield.TextInputLayout;

import org.mp4parser.muxer.Track;

import app.autocomplete.BookmarkPanel;
import app.common.Filter2;
import app.concurrent.AppExecutors;
import app.filebrowser.FileListAdapter;
import app.files.FileDialogs;
import sort.SortOrder;
import app.intents.IntentUtils;
import app.loader.PatchBuilder;
import app.storage.picker.StoragePathAdapter;
import app.storage.picker.StoragePickerPresenter;
import app.tutorial.UnsupportedSiteDetector;
import download.DownloadThread;
import download.SingleConnectionDownloader;
import rating.RateUsDialogBuilder;
import ratingbar.RatingBarView;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsActivity;
import ui.filepicker.FileSelectListener;
import valnonix.apps.libcommon.adblock.activity.AdBlockSettingsForWhiteListActivity;

import java.io.File;

/**
 * One small listener class for several owners; the constructor decides which role (kind) it
 * plays, and target is the owner:
 * kind 0 opens the whitelist screen from the ad block settings,
 * kind 1 reloads a file list after a new sort order,
 * kind 2 shows the "site not supported" message on an input layout,
 * kind 3 opens the app's store page once the user rated it,
 * kind 4 stops the rate-us star animation once the user touches the stars,
 * kind 5 is the storage picker a StoragePathAdapter reads,
 * kind 6 keeps the video tracks of the first list a PatchBuilder joins,
 * kind 7 counts written bytes into a PatchBuilder's progress,
 * kind 8 counts the bytes a download thread copied,
 * kind 9 imports the bookmark file picked for a sync.
 */
public class ImportBookmarksListener implements Preference.OnPreferenceClickListener,
        FileDialogs.SortListener, UnsupportedSiteDetector.NotSupportedCallback,
        RateUsDialogBuilder.RateListener, RatingBarView.OnRatingChangeListener,
        StoragePathAdapter.Host, Filter2, PatchBuilder.ProgressListener,
        DownloadThread.ProgressListener, FileSelectListener {
    public final Object target;

    public ImportBookmarksListener(AdBlockSettingsActivity.SettingsFragment fragment) {
        this.target = fragment;
    }

    public ImportBookmarksListener(FileListAdapter adapter) {
        this.target = adapter;
    }

    public ImportBookmarksListener(TextInputLayout layout) {
        this.target = layout;
    }

    public ImportBookmarksListener(Context context) {
        this.target = context;
    }

    public ImportBookmarksListener(RateUsDialogBuilder builder) {
        this.target = builder;
    }

    public ImportBookmarksListener(StoragePickerPresenter presenter) {
        this.target = presenter;
    }

    public ImportBookmarksListener(PatchBuilder builder) {
        this.target = builder;
    }

    public ImportBookmarksListener(PatchBuilder.ProgressTracker tracker) {
        this.target = tracker;
    }

    public ImportBookmarksListener(DownloadThread thread) {
        this.target = thread;
    }

    public ImportBookmarksListener(BookmarkPanel.SyncClickListener listener) {
        this.target = listener;
    }

    /**
     * Kind 9: the picked file's bookmarks are imported in the background.
     */
    @Override
    public void onFileSelected(File file) {
        BookmarkPanel.SyncClickListener listener = (BookmarkPanel.SyncClickListener) target;
        new BookmarkPanel.BookmarkImportTask(listener.panel.activity, listener.panel, file)
                .executeOnExecutor(AppExecutors.background);
    }

    /**
     * Kind 0: the whitelist screen gets the settings' arguments, which hold the current page URL.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        AdBlockSettingsActivity.SettingsFragment fragment = (AdBlockSettingsActivity.SettingsFragment) target;
        Intent intent = new Intent(fragment.getActivity(), AdBlockSettingsForWhiteListActivity.class);
        if (fragment.getArguments() != null) {
            intent.putExtras(fragment.getArguments());
        }
        fragment.startActivity(intent);
        return true;
    }

    @Override
    public void onSortOrderSelected(SortOrder sortOrder) {
        ((FileListAdapter) target).refresh();
    }

    @Override
    public void showMessage(int messageId) {
        TextInputLayout layout = (TextInputLayout) target;
        layout.setError(layout.getContext().getString(messageId));
    }

    /**
     * Kind 3: a rating the dialog passes on goes to the store page.
     */
    @Override
    public void onRate(float rating) {
        Context context = (Context) target;
        IntentUtils.openUrl(context, "market://details?id=" + context.getPackageName());
    }

    @Override
    public void onRatingChanged(RatingBarView ratingBar, float rating, boolean fromUser) {
        if (fromUser) {
            ((RateUsDialogBuilder) target).starAnimation.cancel();
        }
    }

    /**
     * Kind 6: only video tracks ("vide" handler) of the first list are kept.
     */
    @Override
    public boolean matches(Object item) {
        return "vide".equals(((Track) item).getHandler());
    }

    /**
     * Kind 7: written bytes complete the first list's half first, then the second's, after the
     * read halves the loaders counted.
     */
    @Override
    public void onBytes(long byteCount) {
        PatchBuilder.ProgressTracker tracker = (PatchBuilder.ProgressTracker) target;
        tracker.offset += byteCount;
        long firstSize = tracker.totalFirst / 2;
        long secondSize = tracker.totalSecond / 2;
        tracker.doneFirst = firstSize + Math.min(tracker.offset, firstSize);
        tracker.doneSecond = secondSize + Math.max(0, Math.min(tracker.offset - firstSize, secondSize));
        tracker.report();
    }

    /**
     * Kind 8: a segment download also moves its resume position on.
     */
    public void onProgress(int length) {
        if (target instanceof SingleConnectionDownloader) {
            ((SingleConnectionDownloader) target).task.position += length;
        }
    }
}
