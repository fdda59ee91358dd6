/*
 * Passes the user name and password typed into two fields to a WebView HTTP authentication
 * request. It ignores which button was pressed, so any button it serves proceeds with the current
 * field contents, even empty ones.
 */
package app.dialog;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

public final class HttpAuthListener implements DialogInterface.OnClickListener {

    public final HttpAuthHandler handler;

    public final EditText usernameField;

    public final EditText passwordField;

    public HttpAuthListener(HttpAuthHandler handler, EditText usernameField, EditText passwordField) {
        this.handler = handler;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.handler.proceed(this.usernameField.getText().toString(), this.passwordField.getText().toString());
    }
}
