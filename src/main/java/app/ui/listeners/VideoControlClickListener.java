/*
 * Routes clicks for ten targets through one View.OnClickListener. Each constructor stores its
 * argument with a kind code from 0 to 9, and onClick casts the target back by that code and runs
 * one action. Kinds 0 and 1 act on d_2 objects, and kind 2 forwards to a ViewClickHandler. Kind 3
 * puts the video player into picture-in-picture with a clamped aspect ratio, and kind 4 clears the
 * search text. Kinds 5 to 8 each store a preference flag for a message and then hide and refresh
 * it, and kind 9 calls findPrevious on a tab.
 */
package app.ui.listeners;

import android.app.PictureInPictureParams;
import android.content.SharedPreferences;
import android.util.Rational;
import android.view.View;

import app.browser.tab.SearchableTab;
import com.google.android.exoplayer2.Format;
import settings.AppSettings;
import messages.LayoutDialog;
import app.fileview.DownloadFragment;
import app.search.SearchController;
import app.storage.check.StorageChecker;

import valnonix.apps.libcommon.mediaplayer.activity.VideoPlayerActivity;

/**
 * Click listener whose action depends on the type of target it was created for.
 */
public final class VideoControlClickListener implements View.OnClickListener {
    // Set by the constructor; selects the branch in onClick.
    public final int kind;
    public final Object target;
    @Override
    public final void onClick (final View view) {
        switch (kind) {
            case 0: {
                final com.google.android.exoplayer2.ui.d_2 outer = (com.google.android.exoplayer2.ui.d_2) target;
                // Nothing changes unless both U and F0 are set. Then V flips, F0 gets the drawable
                // and description pair for the new value (M and O when true, N and P when false),
                // and U.a receives that value.
                if (outer.U != null && outer.F0 != null) {
                    outer.V = !outer.V;
                    if (outer.V) {
                        outer.F0.setImageDrawable(outer.M);
                        outer.F0.setContentDescription(outer.O);
                    } else {
                        outer.F0.setImageDrawable(outer.N);
                        outer.F0.setContentDescription(outer.P);
                    }
                    if (outer.U != null) {
                        outer.U.a(outer.V);
                    }
                }
            }
            break;
            case 1: {
                final com.google.android.exoplayer2.ui.d_2.f_2 target = (com.google.android.exoplayer2.ui.d_2.f_2) this.target;
                final com.google.android.exoplayer2.ui.d_2 outer = target.this$0;
                final int position = target.e();
                // Position 0 copies u0 and x0 into s0, sets p0 to 0 and passes s0 to e. Position 1
                // sets p0 to 1 and passes C0 to e. Any other position only calls t0.dismiss().
                if (position == 0) {
                    outer.s0.c = outer.u0;
                    outer.s0.d = outer.x0;
                    outer.p0 = 0;
                    outer.e(outer.s0);
                } else if (position == 1) {
                    outer.p0 = 1;
                    outer.e(outer.C0);
                } else {
                    outer.t0.dismiss();
                }
            }
            break;
            case 2: {
                final ViewClickHandler target = (ViewClickHandler) this.target;
                ViewClickHandler.handleClick(target, view);
            }
            break;
            case 3: {
                final VideoPlayerActivity target = (VideoPlayerActivity) this.target;
                // Auto-show is turned off and the controller is hidden before the activity enters
                // picture-in-picture.
                target.playerView.setControllerAutoShow(false);
                target.playerView.setControllerShowTimeoutMs(0);
                target.playerView.hideController();

                final Format mediaInfo = VideoPlayerActivity.playback.currentFormat;
                // With no current format, the builder keeps whatever aspect ratio it already held,
                // since it lives on the activity and is reused across clicks.
                if (mediaInfo != null) {
                    int rotation = mediaInfo.rotationDegrees;
                    // At 90 or 270 degrees the frame is shown sideways, so height and width swap:
                    // a 1920x1080 stream rotated 90 gives 1080:1920, about 0.56.
                    final boolean swapWidthHeight = rotation == 90 || rotation == 270;
                    // keep the ratio between 100:239 and 239:100
                    Rational ratio = swapWidthHeight
                            ? new Rational(mediaInfo.height, mediaInfo.width)
                            : new Rational(mediaInfo.width, mediaInfo.height);
                    Rational maxValue = new Rational(239, 100);
                    Rational minValue = new Rational(100, 239);
                    // Android rejects picture-in-picture ratios outside 1:2.39 to 2.39:1, so the
                    // value is clamped. A 3840x1080 stream gives about 3.56 and becomes 239:100,
                    // while 0.56 lies within range and is kept.
                    if (ratio.floatValue() > maxValue.floatValue()) {
                        ratio = maxValue;
                    } else if (ratio.floatValue() < minValue.floatValue()) {
                        ratio = minValue;
                    }
                    target.pipParamsBuilder.setAspectRatio(ratio);
                }

                PictureInPictureParams build = target.pipParamsBuilder.build();
                target.enterPictureInPictureMode(build);
            }
            break;
            case 4:
                final SearchController target = (SearchController) this.target;
                target.getSearchEditText().setText("");
                break;
            case 5:
                final DownloadFragment.PowerSavingMessageView snackbar = (DownloadFragment.PowerSavingMessageView) this.target;
                // Kinds 5 and 6 write false to a show flag, while kinds 7 and 8 write true to a
                // cancelled flag. Each saves with apply() and then hides its view and calls
                // updateMessage, so the message is recomputed without waiting for the write.
                SharedPreferences.Editor editor = AppSettings.store.preferences.edit();
                editor.putBoolean("showPowerSavingOnMsg", false);
                editor.apply();
                snackbar.hide();
                snackbar.updateMessage();
                break;
            case 6:
                final DownloadFragment.ErrorMessageView errorSnackbar = (DownloadFragment.ErrorMessageView) this.target;
                SharedPreferences.Editor errorEditor = AppSettings.store.preferences.edit();
                errorEditor.putBoolean("showDownloadsWithConnectionLostMsg", false);
                errorEditor.apply();
                errorSnackbar.hide();
                errorSnackbar.updateMessage();
                break;
            case 7:
                final StorageChecker storageChecker = (StorageChecker) this.target;
                SharedPreferences.Editor storageEditor = AppSettings.store.preferences.edit();
                storageEditor.putBoolean("cancelledSdCardNeedsRootMsg", true);
                storageEditor.apply();
                storageChecker.hide();
                storageChecker.updateMessage();
                break;
            case 8:
                final LayoutDialog mStorageErrorDlg = (LayoutDialog) this.target;
                SharedPreferences.Editor mountEditor = AppSettings.store.preferences.edit();
                mountEditor.putBoolean("cancelledStorageNotMountedMsg", true);
                mountEditor.apply();
                mStorageErrorDlg.hide();
                mStorageErrorDlg.updateMessage();
                break;
            // Kind 9, set only by the SearchableTab constructor, lands here.
            default: // case 9:
                ((SearchableTab) this.target).findPrevious();
                break;
        }
    }

    public VideoControlClickListener(final SearchableTab target) {
        this.kind = 9;
        this.target = target;
    }

    public VideoControlClickListener(final DownloadFragment.PowerSavingMessageView target) {
        this.kind = 5;
        this.target = target;
    }

    public VideoControlClickListener(final DownloadFragment.ErrorMessageView target) {
        this.kind = 6;
        this.target = target;
    }

    public VideoControlClickListener(final com.google.android.exoplayer2.ui.d_2.f_2 target) {
        this.kind = 1;
        this.target = target;
    }

    public VideoControlClickListener(final com.google.android.exoplayer2.ui.d_2 target) {
        this.kind = 0;
        this.target = target;
    }

    public VideoControlClickListener(final SearchController target) {
        this.kind = 4;
        this.target = target;
    }

    public VideoControlClickListener(final StorageChecker target) {
        this.kind = 7;
        this.target = target;
    }

    public VideoControlClickListener(final LayoutDialog target) {
        this.kind = 8;
        this.target = target;
    }

    public VideoControlClickListener(final VideoPlayerActivity target) {
        this.kind = 3;
        this.target = target;
    }

    public VideoControlClickListener(final ViewClickHandler target) {
        this.kind = 2;
        this.target = target;
    }
}
