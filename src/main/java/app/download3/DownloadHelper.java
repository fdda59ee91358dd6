/*
 * Starts downloads by building an intent through DownloadRequest and sending it, for a plain video
 * URL, an HLS master playlist or a DASH manifest. Each start path first shows the same styled
 * "download started" toast. The playlist paths also show a one-time help dialog and attach the
 * user's chosen tracks or streams to the intent as an array extra. The toast path shares
 * ToastStyle's static state with other callers, so a new toast can cancel one that is still
 * showing.
 */
package app.download3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.download.dialog.Prefs;

import app.hls.MediaTrack;

import app.media.MediaStreamInfo;

import app.media2.FileExtensions;
import app.media2.FileUtils;

import app.settings.PlaylistHelpSettings;

import storage.Dialogs;

import app.tutorial.UnsupportedSiteDetector;

import app.util.ResourceUtils;

import request.DownloadRequest;

import androidx.appcompat.content.res.AppCompatResources;

import com.google.android.material.color.MaterialColors;

import java.util.List;

import model.M3u8Playlist;

import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.vd.R;

import toast.ToastStyle;

public class DownloadHelper {

    public static void startDownload(Activity activity, String videoUrl, HttpRequest httpReq) {
        // Unsupported sites are rejected before the toast, so the user never sees "download
        // started" for a URL that is dropped.
        if (UnsupportedSiteDetector.isNotSupported("a", httpReq.getUrl())) {
            return;
        }

        showDownloadStartedToast(activity);

        DownloadRequest request = new DownloadRequest();
        if (!UnsupportedSiteDetector.isNotSupported("a", httpReq.getUrl())) {
            // The intent is first built for the video URL; withHttpRequest returns the intent to
            // keep, so its result replaces the local.
            Intent downloadIntent = request.createIntent(videoUrl);
            downloadIntent = request.withHttpRequest(downloadIntent, httpReq);
            request.send(downloadIntent);
        }
    }

    public static void startM3u8Download(Activity activity, String masterM3u8Url, HttpRequest httpReq, List<MediaTrack> filteredTracks) {
        showDownloadStartedToast(activity);
        showPlaylistDownloadHelp(activity);

        // The extension is read from the master URL itself; a URL that does not end in an m3u8
        // extension is rebuilt below.
        boolean isDownloadUrlM3u8 = FileExtensions.isM3u8(FileUtils.getExtension(masterM3u8Url));

        DownloadRequest request = new DownloadRequest();
        // For a non-m3u8 URL, stripExtension drops its extension and withExtension appends "m3u8",
        // so the request always targets a URL with an m3u8 extension.
        Intent downloadIntent = request.createIntent(isDownloadUrlM3u8 ? masterM3u8Url : FileUtils.withExtension(FileUtils.stripExtension(masterM3u8Url), "m3u8"));
        downloadIntent = request.withHttpRequest(downloadIntent, httpReq);

        // One M3u8Playlist per filtered track, kept in the same order as filteredTracks; an empty
        // list yields an empty array extra.
        M3u8Playlist[] playlistIds = new M3u8Playlist[filteredTracks.size()];
        for (int i = 0; i < filteredTracks.size(); ++i) {
            MediaTrack mediaTrack = filteredTracks.get(i);
            // role is the content type, and sampleRate holds the frame rate: PlaylistParser puts
            // the stream's fps there.
            playlistIds[i] = new M3u8Playlist(mediaTrack.format.url, mediaTrack.role, mediaTrack.format.bitrate, mediaTrack.width, mediaTrack.height, mediaTrack.format.codecs, mediaTrack.sampleRate);
        }
        // The download side reads the chosen variants from this key, so it must match the
        // receiver's name exactly.
        downloadIntent.putExtra("M3U8_PLAYLISTS_PARAM", playlistIds);
        request.send(downloadIntent);
    }

    public static void startDashDownload(Activity activity, String masterMpdUrl, HttpRequest httpReq, List<MediaStreamInfo> filteredStreams) {
        showDownloadStartedToast(activity);
        showPlaylistDownloadHelp(activity);

        // Same rule as the HLS path: a URL without a DASH extension gets its extension replaced by
        // "mpd".
        boolean isDownloadUrlMpd = FileExtensions.isDash(FileUtils.getExtension(masterMpdUrl));

        DownloadRequest request = new DownloadRequest();
        Intent downloadIntent = request.createIntent(isDownloadUrlMpd ? masterMpdUrl : FileUtils.withExtension(FileUtils.stripExtension(masterMpdUrl), "mpd"));
        downloadIntent = request.withHttpRequest(downloadIntent, httpReq);

        MediaStreamInfo[] playlistIds = new MediaStreamInfo[filteredStreams.size()];
        // toArray fills the presized array in list order, and the array is stored under the DASH
        // key.
        downloadIntent.putExtra("MPEG_DASH_PLAYLIST_IDS_PARAM", filteredStreams.toArray(playlistIds));
        request.send(downloadIntent);
    }

    public static void showPlaylistDownloadHelp(final Activity activity) {
        // Once the user has opted out, stored under this preference key, the help dialog is
        // skipped on every later playlist download.
        if (Prefs.store.getBoolean("dontShowPlaylistDownloadHelpDialog", false)) {
            return;
        }

        PlaylistHelpSettings dialogClickListener = PlaylistHelpSettings.INSTANCE;
        String dialogTitle = activity.getString(R.string.playListDownloadHelpDialogTitle);
        String dialogMessage = activity.getString(R.string.playListDownloadHelpDialogSummary);
        String buttonText = activity.getString(R.string.okButton);

        // The -1 and null arguments and the two blank DialogButton instances are passed as they
        // are; PlaylistHelpSettings handles the clicks.
        Dialogs.createMessageDialog(activity, -1, dialogTitle, dialogMessage, buttonText, null, new Dialogs.DialogButton(), new Dialogs.DialogButton(), dialogClickListener).show();
    }

    public static void showDownloadStartedToast(Activity activity) {
        final String message = ResourceUtils.getString(R.string.downloadStartedMsg);
        final Drawable drawable = AppCompatResources.getDrawable(activity, R.drawable.ic_fab_add_download);
        // The "l" string is the label MaterialColors puts in its error if the theme lacks the
        // attribute; it is not a colour.
        final int backgroundColor = MaterialColors.getColor(activity, R.attr.appColorRedFloating, "l");
        final int iconTintColor = MaterialColors.getColor(activity, R.attr.appColorOnRed, "l");

        // custom toast: tinted frame, icon and text
        Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        View toastLayout = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_layout, null);
        ImageView toastIcon = (ImageView) toastLayout.findViewById(R.id.toast_icon);
        TextView toastText = (TextView) toastLayout.findViewById(R.id.toast_text);
        // The frame resource must be a nine-patch, or this cast throws ClassCastException; SRC_IN
        // then recolours its opaque pixels with the theme background colour.
        Drawable frame = (NinePatchDrawable) AppCompatResources.getDrawable(activity, R.drawable.toast_frame);
        frame.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN);
        toastLayout.setBackground(frame);
        // The icon check comes after the layout is inflated, so a missing drawable fails here with
        // IllegalArgumentException before any toast is shown.
        if (drawable == null) {
            throw new IllegalArgumentException("Avoid passing 'icon' as null if 'withIcon' is set to true");
        }
        if (ToastStyle.tintIcon) {
            drawable.setColorFilter(iconTintColor, PorterDuff.Mode.SRC_IN);
        }
        toastIcon.setBackground(drawable);
        toastText.setText(message);
        // The text uses the same "on red" colour as the icon tint, so text and icon match the red
        // frame.
        toastText.setTextColor(iconTintColor);
        toastText.setTypeface(ToastStyle.typeface);
        toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, ToastStyle.textSize);
        toast.setView(toastLayout);
        // With queueing off, only the newest toast is tracked; showing another cancels the one
        // still on screen instead of waiting behind it.
        if (!ToastStyle.allowQueue) {
            Toast lastToast = ToastStyle.lastToast;
            if (lastToast != null) {
                lastToast.cancel();
            }
            ToastStyle.lastToast = toast;
        }
        toast.show();
    }

}
