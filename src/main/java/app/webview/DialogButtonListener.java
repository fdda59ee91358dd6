/*
 * Forwards the stored Message to the chrome client's forceNewForegroundTabWindow when the dialog
 * is clicked.
 */
package app.webview;

import android.content.DialogInterface;
import android.os.Message;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

	public final BrowserChromeClient handler;
	public final Message message;

	public DialogButtonListener(BrowserChromeClient handler, Message message) {
		this.handler = handler;
		this.message = message;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {

		handler.forceNewForegroundTabWindow(message);
	}
}
