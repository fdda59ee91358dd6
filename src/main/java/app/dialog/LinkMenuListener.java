/*
 * Handles a nine-entry menu for a link that also carries an alternate URL. Several actions come in
 * pairs for url and altUrl: new tab (0, 1), copy (3, 4), and download (5, 6). Loading in the
 * current tab (2) exists only for altUrl, while sharing (7) and opening in another app (8) exist
 * only for url.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import app.browser.BrowserTabManager;
import app.download2.HttpLauncher;
import app.intents.IntentUtils;
import app.tutorial.UrlFileNames;
import valnonix.apps.libcommon.http.HttpRequest;

public class LinkMenuListener extends ActivityActionListener {
    public String altUrl;
    public BrowserTabManager target;
    public String url;

    public LinkMenuListener(Activity activity, BrowserTabManager target, String altUrl, String url) {
        super(activity);
        this.target = target;
        this.url = url;
        this.altUrl = altUrl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Positions must line up with the order of the menu's items; values outside 0 to 8 are
        // ignored.
        switch (which) {
            case 0:
                this.target.openTabWithUrl(this.url);
                break;
            case 1:
                this.target.openTabWithUrl(this.altUrl);
                break;
            case 2:
                this.target.loadUrlInCurrent(this.altUrl);
                break;
            case 3:
                copyToClipboard(this.url);
                break;
            case 4:
                copyToClipboard(this.altUrl);
                break;
            case 5:
                Activity activity = this.activity;
                // Both download cases pair their link with the current tab's URL and derive the
                // file name from the request's URL; they differ only in which URL is fetched.
                HttpRequest httpRequest = new HttpRequest(this.url, this.target.getCurrentUrl());
                HttpLauncher.launch(activity, UrlFileNames.resolveFileName(httpRequest.getUrl()), httpRequest, null);
                break;
            case 6:
                Activity activity2 = this.activity;
                HttpRequest httpRequest2 = new HttpRequest(this.altUrl, this.target.getCurrentUrl());
                HttpLauncher.launch(activity2, UrlFileNames.resolveFileName(httpRequest2.getUrl()), httpRequest2, null);
                break;
            case 7:
                IntentUtils.shareUrl(this.activity, this.url);
                break;
            case 8:
                IntentUtils.openUrl(this.activity, this.url);
                break;
        }
    }
}
