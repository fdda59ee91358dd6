/*
 * Handles the item chosen in a six-entry link menu that also carries an alternate URL: opening a
 * tab, copying either URL, downloading, sharing, or handing the link to another app. Only the copy
 * at position 2 uses altUrl; every other action uses url.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.BrowserTabManager;
import app.download2.HttpLauncher;
import app.intents.IntentUtils;
import app.tutorial.UrlFileNames;
import valnonix.apps.libcommon.http.HttpRequest;

public class AltLinkMenuListener extends ActivityActionListener {
    public String altUrl;
    public BrowserTabManager target;
    public String url;

    public AltLinkMenuListener(Activity activity, BrowserTabManager target, String altUrl, String url) {
        super(activity);
        this.target = target;
        this.url = url;
        this.altUrl = altUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions must match the order of the menu's items; any other value does nothing.
        if (which == 0) {
            this.target.openTabWithUrl(this.url);
        } else if (which == 1) {
            copyToClipboard(this.url);
        } else if (which == 2) {
            copyToClipboard(this.altUrl);
        } else if (which == 3) {
            Activity activity = this.activity;
            // The download request pairs the link with the current tab's URL, and the saved file
            // name is derived from the request's URL.
            HttpRequest httpRequest = new HttpRequest(this.url, this.target.getCurrentUrl());
            HttpLauncher.launch(activity, UrlFileNames.resolveFileName(httpRequest.getUrl()), httpRequest, null);
        } else if (which == 4) {
            IntentUtils.shareUrl(this.activity, this.url);
        } else if (which == 5) {
            IntentUtils.openUrl(this.activity, this.url);
        }
    }
}
