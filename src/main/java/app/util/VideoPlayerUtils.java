/*
 * Opens downloaded media with the internal player or an external app. It recognises Vimeo config
 * URLs and converts dp to pixels. openAdaptiveStream treats the given file as a directory and
 * looks for a playlist inside it. openFile chooses a player from the app setting and the file's
 * extension. isVideoUrl reports true only when detectVideoSource finds a known site.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.res.Resources;

import java.io.File;

import app.media2.FileExtensions;
import app.media2.FileUtils;
import app.intents.IntentUtils;
import valnonix.apps.vd.R;
import app.util2.MediaHelpers;
import app.tutorial.SegmentFiles;
import settings.AppSettings;
import app.media4.MediaSite;
import app.storage.StorageUtils;
import image.transcode.GifDrawableEncoder;
import app.url.UrlUtils;

public class VideoPlayerUtils {
    public static void checkArgument(boolean test, String message) {
        if (!test) {
            throw new IllegalArgumentException(message);
        }
    }

    public static int dpToPx(int dp) {
        // Uses the system display density and truncates: 10 dp at density 2.75 gives 27 px.
        return (int) (((float) dp) * Resources.getSystem().getDisplayMetrics().density);
    }

    public static MediaSite detectVideoSource(String url) {
        String host = UrlUtils.getHost(url);
        // Both conditions are required, so other Vimeo URLs are reported as UNKNOWN.
        if (host.endsWith("player.vimeo.com") && url.contains("/config?")) {
            return MediaSite.VIMEO;
        }
        return MediaSite.UNKNOWN;
    }

    public static boolean openAdaptiveStream(Activity activity, File file) {
        String dirPath = file.getAbsolutePath();
        // An HLS playlist is preferred over a DASH one when a directory has both. The display
        // title is the directory name with the temp prefix removed.
        if (SegmentFiles.hasM3u8Playlist(dirPath)) {
            MediaHelpers.openVideoPlayer(activity,
                    new File(new File(dirPath, SegmentFiles.m3u8PlaylistName).getAbsolutePath()),
                    "application/x-mpegURL", StorageUtils.removeTempPrefix(file.getName()));
            return true;
        } else if (SegmentFiles.hasMpdPlaylist(dirPath)) {
            MediaHelpers.openVideoPlayer(activity,
                    new File(new File(dirPath, SegmentFiles.mpdPlaylistName).getAbsolutePath()),
                    "application/dash+xml", StorageUtils.removeTempPrefix(file.getName()));
            return true;
        } else {
            return false;
        }
    }

    public static void openFile(Activity activity, File file) {
        // The internal player is used only when the setting is on and the extension counts as
        // media. Everything else is handed to an external app.
        if (AppSettings.store.getBoolean("fileUseInternalPlayer", AppSettings.useInternalPlayerDefault) && FileExtensions.isMedia(FileUtils.getExtension(file.getName()))) {
            MediaHelpers.openVideoPlayer(activity, file, null, StorageUtils.removeTempPrefix(file.getName()));
        } else {
            try {
                IntentUtils.openWithExternalApp(activity, file, FileUtils.getExtension(file.getName()));
            } catch (ActivityNotFoundException e) {
                // When no app can handle the file, video files get a message about a missing video
                // player and all other files get a generic message.
                GifDrawableEncoder.showShortToast(activity,
                        FileExtensions.hasCategory(FileUtils.getExtension(file.getName()), FileExtensions.FileCategory.VIDEO) ? R.string.noVideoPlayerForFileMsg : R.string.noAppForFileMsg);
            }
        }
    }

    public static boolean isVideoUrl(String url) {
        return detectVideoSource(url) != MediaSite.UNKNOWN;
    }
}
