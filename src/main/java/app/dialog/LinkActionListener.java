/*
 * Handles the chosen item of a five-entry link menu: open in a new tab, load in the current tab,
 * copy, download, or share the link.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.BrowserTabManager;
import app.download2.HttpLauncher;
import app.intents.IntentUtils;
import app.tutorial.UrlFileNames;
import valnonix.apps.libcommon.http.HttpRequest;

public class LinkActionListener extends ActivityActionListener {
    public BrowserTabManager target;
    public String url;

    public LinkActionListener(Activity activity, BrowserTabManager target, String url) {
        super(activity);
        this.target = target;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opening a new tab returns at once; the other positions go through the else-if chain, and
        // values above 4 do nothing.
        if (which == 0) {
            this.target.openTabWithUrl(this.url);
            return;
        }
        if (which == 1) {
            this.target.loadUrlInCurrent(this.url);
        } else if (which == 2) {
            copyToClipboard(this.url);
        } else if (which == 3) {
            Activity activity = this.activity;
            // Pairs the link with the current tab's URL and names the saved file from the
            // request's URL.
            HttpRequest httpRequest = new HttpRequest(this.url, this.target.getCurrentUrl());
            HttpLauncher.launch(activity, UrlFileNames.resolveFileName(httpRequest.getUrl()), httpRequest, null);
        } else if (which == 4) {
            IntentUtils.shareUrl(this.activity, this.url);
        }
    }
}
