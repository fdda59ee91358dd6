/*
 * Routes clicks for eight targets through one View.OnClickListener. Each constructor stores its
 * argument with a kind code from 0 to 7, and onClick casts the stored target back by that code and
 * runs one action. The actions toggle a checkbox, switch the video player mode and its button
 * icon, run a drawer menu action and close the drawer, open SettingsActivity, clear hidden files
 * and reload a file list, save a dismissed storage-permission message, or call findNext on a tab.
 */
package app.ui.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import app.browser.tab.SearchableTab;
import settings.AppSettings;
import enums.ModeValues;
import app.filebrowser.FileListAdapter2;
import app.fileview.DownloadFragment;
import playersettings.PlayerModes;
import app.storage.check.StorageChecker;

import valnonix.apps.libcommon.mediaplayer.activity.VideoPlayerActivity;
import valnonix.apps.vd.activity.MasterActivity;
import valnonix.apps.vd.activity.SettingsActivity;

/**
 * Click listener whose action depends on the type of target it was created for.
 */
public final class PlayerClickListener implements View.OnClickListener {
    // Set by the constructor; selects the branch in onClick.
    public final int kind;
    /**
     * Each constructor pairs this with a matching kind, and both fields are final, so the cast in
     * onClick fits the stored object.
     */
    public final Object target;
    @Override
    public final void onClick (final View view) {
        switch (kind) {
            case 0: {
                final com.google.android.exoplayer2.ui.d_2.h_2 target = (com.google.android.exoplayer2.ui.d_2.h_2) this.target;
                com.google.android.exoplayer2.ui.d_2.a(target.this$0, target.e());
            }
            break;
            case 1: {
                final CheckBox target = (CheckBox) this.target;
                // Flips the checkbox whatever view was clicked, so another view can toggle it.
                target.setChecked(!target.isChecked());
            }
            break;
            case 2: {
                final VideoPlayerActivity target = (VideoPlayerActivity) this.target;
                // Mode ordinal 0 becomes mode value 2, and any other ordinal becomes 1. The icon
                // is then taken from the new mode, so the clicked view must be an ImageButton or
                // the cast fails.
                target.playerSettings.mode = ModeValues.ordinal(target.playerSettings.mode) == 0
                        ? 2
                        : 1;
                ((ImageButton) view).setImageResource(ModeValues.iconRes(
                        target.playerSettings.mode));
                PlayerModes.apply(target, target.playerSettings.mode);
                target.playerView.setControllerShowTimeoutMs(3500);
            }
            break;
            case 3:
                final MasterActivity.MenuEntry menuEntry = (MasterActivity.MenuEntry) this.target;
                final int viewType = MasterActivity.DrawerMenu.MenuViewHolder.viewType;
                final MasterActivity.DrawerMenuAction action = menuEntry.action;
                // The menu action runs first, and then the start drawer of the action's activity
                // closes with animation.
                action.performAction();
                final MasterActivity outer = action.outer;
                outer.drawerLayout.closeDrawer(outer.startDrawer, true);
                break;
            case 4:
                final DownloadFragment.ErrorMessageView errorSnackbar =
                        (DownloadFragment.ErrorMessageView) this.target;
                final int requestCode = SettingsActivity.DEFAULT_FLAG;
                errorSnackbar.context.startActivity(new Intent(errorSnackbar.context, SettingsActivity.class));
                break;
            case 5:
                final FileListAdapter2.SnackbarHolder holder = (FileListAdapter2.SnackbarHolder) this.target;
                // hiddenFiles is emptied before reload(), so the reload runs with no hidden
                // entries.
                holder.outer.hiddenFiles.clear();
                holder.outer.reload();
                break;
            case 6:
                final StorageChecker settings = (StorageChecker) this.target;
                SharedPreferences.Editor editor = AppSettings.store.preferences.edit();
                // apply() writes the flag asynchronously, and the message is hidden and recomputed
                // right after without waiting for the write.
                editor.putBoolean("cancelledStoragePermissionMsg", true);
                editor.apply();
                settings.hide();
                settings.updateMessage();
                break;
            // Kind 7, set only by the SearchableTab constructor, lands here and calls findNext on
            // the tab's currentTab.
            default:
                ((SearchableTab) this.target).currentTab.findNext();
                break;
        }
    }

    public PlayerClickListener(final SearchableTab target) {
        this.kind = 7;
        this.target = target;
    }

    public PlayerClickListener(final CheckBox target) {
        this.kind = 1;
        this.target = target;
    }

    public PlayerClickListener(final DownloadFragment.ErrorMessageView target) {
        this.kind = 4;
        this.target = target;
    }

    public PlayerClickListener(final com.google.android.exoplayer2.ui.d_2.h_2 target) {
        this.kind = 0;
        this.target = target;
    }

    public PlayerClickListener(final FileListAdapter2.SnackbarHolder target) {
        this.kind = 5;
        this.target = target;
    }

    public PlayerClickListener(final StorageChecker target) {
        this.kind = 6;
        this.target = target;
    }

    public PlayerClickListener(final VideoPlayerActivity target) {
        this.kind = 2;
        this.target = target;
    }

    public PlayerClickListener(final MasterActivity.MenuEntry target) {
        this.kind = 3;
        this.target = target;
    }
}
