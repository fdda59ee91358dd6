package messages;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import valnonix.apps.vd.R;

/**
 * A message banner shown inside a screen's layout rather than as a window. Subclasses decide in
 * updateMessage which message, if any, applies now.
 */
public abstract class LayoutDialog extends MessageController implements message.MessageView, app.message.MessageChecker {
    public FrameLayout container;
    public View messageView;
    public TextView messageText;
    public ImageButton actionButton;
    public ImageButton cancelButton;

    public LayoutDialog(FrameLayout container) {
        this.container = container;
    }

    @Override
    public abstract void updateMessage();

    /**
     * A message the user can only dismiss.
     */
    public void showMessage(int msgRes, View.OnClickListener cancelListener) {
        show(msgRes, 0, null, R.drawable.ic_button_cancel, cancelListener);
    }

    /**
     * A message with one button that leads to where the problem can be fixed.
     */
    public void showActionMessage(int msgRes, View.OnClickListener actionListener) {
        show(msgRes, R.drawable.ic_msg_settings, actionListener, 0, null);
    }

    /**
     * An icon of 0 leaves that button out.
     */
    public void show(int msgRes, int actionIcon, View.OnClickListener actionListener,
                     int cancelIcon, View.OnClickListener cancelListener) {
        // The banner view is built on first use and reused for every later message.
        if (messageView == null) {
            messageView = LayoutInflater.from(container.getContext()).inflate(R.layout.layout_message, container, false);
            messageText = (TextView) messageView.findViewById(R.id.messageText);
            actionButton = (ImageButton) messageView.findViewById(R.id.messageActionButton);
            cancelButton = (ImageButton) messageView.findViewById(R.id.messageCancelButton);
            container.addView(messageView);
        }
        messageText.setText(msgRes);
        bindButton(actionButton, actionIcon, actionListener);
        bindButton(cancelButton, cancelIcon, cancelListener);
        container.setVisibility(View.VISIBLE);
    }

    public final void bindButton(ImageButton button, int icon, View.OnClickListener listener) {
        if (icon == 0) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setImageResource(icon);
            button.setOnClickListener(listener);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        container.setVisibility(View.GONE);
    }
}
