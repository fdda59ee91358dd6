package valnonix.apps.libcommon.mediaplayer.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

/**
 * The app player's view: ExoPlayer's styled view whose error line can be refreshed from the
 * outside, showing the custom message if one is set, else the player's own error.
 */
public class CustomStyledPlayerView extends com.google.android.exoplayer2.ui.StyledPlayerView {

    public CharSequence customErrorMessage;

    public CustomStyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCustomErrorMessage(CharSequence message) {
        customErrorMessage = message;
        super.setCustomErrorMessage(message);
    }

    public void updateErrorMessage() {
        TextView errorView = findViewById(com.google.android.exoplayer2.ui.R.id.exo_error_message);
        if (errorView == null) {
            return;
        }
        Player player = getPlayer();
        PlaybackException error = player != null ? player.getPlayerError() : null;
        CharSequence message = customErrorMessage != null ? customErrorMessage
                : error != null ? error.getMessage() : null;
        errorView.setText(message);
        errorView.setVisibility(message != null ? View.VISIBLE : View.GONE);
    }
}
