/*
 * Routes clicks for eight targets through one View.OnClickListener. Each constructor stores its
 * argument with a kind code from 0 to 7, and onClick casts the target back by that code and runs
 * one action. Kinds 0 and 1 edit a DefaultTrackSelector's parameters for a list of renderer
 * indices, either clearing overrides or also disabling those renderers. The rest forward the click
 * to a ViewClickHandler, submit a search, open system settings, clear hidden files and refresh a
 * list, remember a dismissed delete-files message for a storage location, or reset a tab's search.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;

import app.browser.tab.SearchableTab;
import components.AppComponents;
import app.preferences.PreferenceStore;
import app.filebrowser.FileListAdapter;
import app.fileview.DownloadFragment;
import app.search.SearchController;
import settings.AppSettings;
import app.storage.check.StorageChecker;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.HashSet;
import java.util.Set;

import valnonix.apps.vd.R;

/**
 * Click listener whose action depends on the type of target it was created for.
 */
public final class TrackSelectionClickListener implements View.OnClickListener {
    // Set by the constructor; selects the branch in onClick.
    public final int kind;
    public final Object target;
    @Override
    public final void onClick (final View view) {
        switch (kind) {
            case 0: {
                final com.google.android.exoplayer2.ui.d_2.b_2 target = (com.google.android.exoplayer2.ui.d_2.b_2) this.target;
                final DefaultTrackSelector trackSelector = target.this$0$.A0;
                // Track parameters change only when a DefaultTrackSelector is present, but the
                // label write and the dismiss call below run in either case.
                if (trackSelector != null) {
                    final DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.getParameters()
                            .buildUpon();
                    for (int i = 0; i < target.c.size(); i++) {
                        // Each value in target.c is used as a renderer index, which clears any
                        // manual track override for that renderer.
                        parametersBuilder.clearSelectionOverrides(target.c.get(i));
                    }
                    // setParameters takes the whole builder, so all cleared overrides land in one
                    // update.
                    target.this$0$.A0.setParameters(parametersBuilder);
                }
                target.this$0$.r0.d[1] = target.this$0$.getResources().getString(R.string.exo_track_selection_auto);
                target.this$0$.t0.dismiss();
            }
            break;
            case 1: {
                final com.google.android.exoplayer2.ui.d_2.j_2 target = (com.google.android.exoplayer2.ui.d_2.j_2) this.target;
                final DefaultTrackSelector trackSelector = target.this$0$.A0;
                if (trackSelector != null) {
                    final DefaultTrackSelector.Parameters.Builder parametersBuilder = trackSelector.getParameters()
                            .buildUpon();
                    for (int i = 0; i < target.c.size(); i++) {
                        final int trackGroupIndex = target.c.get(i);
                        parametersBuilder.clearSelectionOverrides(trackGroupIndex);
                        // Each renderer is also disabled, so it plays no track until it is enabled
                        // again.
                        parametersBuilder.setRendererDisabled(trackGroupIndex, true);
                    }
                    target.this$0$.A0.setParameters(parametersBuilder);
                    // Unlike kind 0, dismiss here runs only when the selector is non-null.
                    target.this$0$.t0.dismiss();
                }
            }
            break;
            case 2: {
                final ViewClickHandler target = (ViewClickHandler) this.target;
                ViewClickHandler.handleClick(target, view);
            }
            break;
            case 3:
                final SearchController target = (SearchController) this.target;
                target.submit();
                break;
            case 4:
                final DownloadFragment.ErrorMessageView errorSnackbar = (DownloadFragment.ErrorMessageView) this.target;
                // Opens the system Settings screen from the snackbar's context, not an app screen.
                errorSnackbar.context.startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            case 5:
                final FileListAdapter.SnackbarHolder holder = (FileListAdapter
                        .SnackbarHolder) this.target;
                holder.outer.hiddenFiles.clear();
                // hiddenFiles is cleared before refresh(), so the refresh runs with no hidden
                // entries.
                holder.outer.refresh();
                break;
            case 6:
                final StorageChecker settings = (StorageChecker) this.target;
                // The path from pathProvider is mapped to a location, so the dismissal is
                // remembered per location rather than once for all.
                final String location = AppComponents.getInstance()
                        .locationOf(settings.pathProvider.get());
                final PreferenceStore appSettings = AppSettings.store;
                // The location joins the stored set, where a location already present is not added
                // twice, and the whole set is written back. apply() saves asynchronously, before
                // the message is hidden and recomputed.
                final Set<String> locations = appSettings.getStringSet("cancelledDeleteFilesMsgLocations", new HashSet<>());
                locations.add(location);
                final SharedPreferences.Editor editor = appSettings.preferences.edit();
                editor.putStringSet("cancelledDeleteFilesMsgLocations", locations);
                editor.apply();
                settings.hide();
                settings.updateMessage();
                break;
            // Kind 7, set only by the SearchableTab constructor, lands here and calls resetSearch.
            default:
                ((SearchableTab) this.target).resetSearch();
                break;
        }
    }

    public TrackSelectionClickListener(final SearchableTab target) {
        this.kind = 7;
        this.target = target;
    }

    public TrackSelectionClickListener(final DownloadFragment.ErrorMessageView target) {
        this.kind = 4;
        this.target = target;
    }

    public TrackSelectionClickListener(final com.google.android.exoplayer2.ui.d_2.b_2 target) {
        this.kind = 0;
        this.target = target;
    }

    public TrackSelectionClickListener(final com.google.android.exoplayer2.ui.d_2.j_2 target) {
        this.kind = 1;
        this.target = target;
    }

    public TrackSelectionClickListener(final FileListAdapter.SnackbarHolder target) {
        this.kind = 5;
        this.target = target;
    }

    public TrackSelectionClickListener(final SearchController target) {
        this.kind = 3;
        this.target = target;
    }

    public TrackSelectionClickListener(final StorageChecker target) {
        this.kind = 6;
        this.target = target;
    }

    public TrackSelectionClickListener(final ViewClickHandler target) {
        this.kind = 2;
        this.target = target;
    }
}
