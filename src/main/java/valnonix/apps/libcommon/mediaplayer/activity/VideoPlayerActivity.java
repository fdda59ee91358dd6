/*
 * Plays the URI from the launching intent in an ExoPlayer, with a title bar, a picture-mode button
 * and, on API 26 and up, a picture-in-picture button. onCreate reads the stored mode, wires the
 * views and then calls initPlayer, which needs playerView to be set already. The listener keeps
 * the static playback.currentFormat updated for the picture-in-picture button. The lifecycle
 * methods pause the player on stop, save the mode on every pause, and release the player and clear
 * the shared format on destroy.
 */
package valnonix.apps.libcommon.mediaplayer.activity;

import android.app.PictureInPictureParams;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.video.VideoSize;

import app.runner.TaskRunnable;
import app.ui.listeners.PlayerClickListener;
import app.ui.listeners.VideoControlClickListener;
import app.util2.MediaHelpers;
import enums.ModeValues;
import playersettings.PlayerModes;
import valnonix.apps.libcommon.mediaplayer.internal.CustomStyledPlayerView;
import valnonix.apps.vd.R;

/**
 * The app's own player (ExoPlayer): plays the file or the HLS/DASH playlist of the intent's data,
 * with a button for the picture mode (fit or zoom, kept across runs) and one for picture in
 * picture.
 */
public class VideoPlayerActivity extends AppCompatActivity {

    /**
     * Name of the private preferences file and its key: onCreate reads the mode from them and
     * onPause writes it back.
     */
    public static final String PREFERENCES = "videoPlayerSettings";
    public static final String KEY_MODE = "mode";
    /** The controller's time before hiding, as ExoPlayer's default (ms). */
    public static final int CONTROLLER_TIMEOUT_MS = 5000;

    /**
     * The format of the video now playing, read by the picture-in-picture button for its aspect
     * ratio.
     */
    public static class Playback {
        public Format currentFormat;
    }

    /**
     * Static, so all instances share it and it can be read without a reference to the activity.
     */
    public static final Playback playback = new Playback();

    /**
     * The player settings the user changes while playing; mode is a ModeValues code.
     */
    public static class PlayerSettings {
        public int mode;

        public PlayerSettings(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Built in onCreate from the stored mode, or ModeValues.FIT when nothing is stored yet.
     */
    public PlayerSettings playerSettings;
    public CustomStyledPlayerView playerView;
    /**
     * Set only on API 26 and up; below that it stays null and the button that would use it is
     * hidden.
     */
    public PictureInPictureParams.Builder pipParamsBuilder;
    /**
     * Null before initPlayer and after onDestroy, which is why onStop and onDestroy check it.
     */
    public ExoPlayer player;
    public View topBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        playerSettings = new PlayerSettings(getSharedPreferences(PREFERENCES, MODE_PRIVATE)
                .getInt(KEY_MODE, ModeValues.FIT));
        playerView = findViewById(R.id.videoPlayerView);
        topBar = findViewById(R.id.videoPlayerTopBar);
        TextView titleView = findViewById(R.id.videoPlayerTitle);
        String title = getIntent().getStringExtra(MediaHelpers.EXTRA_TITLE);
        // A missing title extra shows an empty title instead of the text "null".
        titleView.setText(title != null ? title : "");

        ImageButton modeButton = findViewById(R.id.videoPlayerMode);
        modeButton.setImageResource(ModeValues.iconRes(playerSettings.mode));
        modeButton.setOnClickListener(new PlayerClickListener(this));

        View pipButton = findViewById(R.id.videoPlayerPip);
        // PictureInPictureParams needs API 26 (O), so older devices lose the button entirely.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pipParamsBuilder = new PictureInPictureParams.Builder();
            pipButton.setOnClickListener(new VideoControlClickListener(this));
        } else {
            pipButton.setVisibility(View.GONE);
        }

        // The top bar takes the controller's visibility value, so the two show and hide together.
        playerView.setControllerVisibilityListener((StyledPlayerView.ControllerVisibilityListener) visibility ->
                topBar.setVisibility(visibility));
        PlayerModes.apply(this, playerSettings.mode);
        initPlayer();
    }

    public final void initPlayer() {
        // Each call builds a new player; here it is only called once, from onCreate.
        player = new ExoPlayer.Builder(this).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {
                // Refreshed on both track and size changes, so the aspect ratio the
                // picture-in-picture button reads follows the current stream.
                playback.currentFormat = player.getVideoFormat();
            }

            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                playback.currentFormat = player.getVideoFormat();
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                // Posted, so that it runs after the view's own handling of the same change.
                playerView.post(new TaskRunnable(playerView));
            }
        });
        playerView.setPlayer(player);
        // Without intent data the player is still built and attached, but nothing is loaded or
        // played.
        Uri uri = getIntent().getData();
        if (uri != null) {
            MediaItem.Builder item = new MediaItem.Builder().setUri(uri);
            String type = getIntent().getType();
            // Matched case-insensitively; any other type leaves the MIME type unset, and ExoPlayer
            // then infers the format from the URI.
            if ("application/x-mpegURL".equalsIgnoreCase(type)) {
                item.setMimeType(MimeTypes.APPLICATION_M3U8);
            } else if ("application/dash+xml".equalsIgnoreCase(type)) {
                item.setMimeType(MimeTypes.APPLICATION_MPD);
            }
            player.setMediaItem(item.build());
            player.prepare();
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        playerView.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playerView.onPause();
        // Pauses instead of releasing; onStart does not set play-when-ready again, so playback
        // stays paused after returning.
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved on every pause, so a mode chosen during playback survives even if the activity is
        // never destroyed normally; apply writes asynchronously.
        SharedPreferences.Editor editor = getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit();
        editor.putInt(KEY_MODE, playerSettings.mode);
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the view comes before release, so the view no longer holds the released
        // player.
        playerView.setPlayer(null);
        if (player != null) {
            player.release();
            player = null;
        }
        // Clearing the shared format keeps a later reader from seeing this video's format after it
        // is gone.
        playback.currentFormat = null;
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        // In picture in picture only the video shows; the controls come back on return.
        topBar.setVisibility(isInPictureInPictureMode ? View.GONE : View.VISIBLE);
        // Controls are disabled in picture in picture and restored on return.
        playerView.setUseController(!isInPictureInPictureMode);
        if (!isInPictureInPictureMode) {
            // Auto-show and the 5000 ms timeout are set again whenever the controller comes back.
            playerView.setControllerAutoShow(true);
            playerView.setControllerShowTimeoutMs(CONTROLLER_TIMEOUT_MS);
        }
    }
}
