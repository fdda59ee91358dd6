/*
 * Contract for a single browser tab built on tabs.Tab. It covers lifecycle and state saving, URL
 * loading and history navigation, find-in-page, snapshots and thumbnails, and access to the tab's
 * WebView, start page listener and downloads.
 */
package app.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.List;

import app.download2.DownloadItem;

import valnonix.apps.libcommon.http.HttpRequest;

import app.startpage.StartPageListener;

public interface BrowserTab extends tabs.Tab {

    void onResume();

    void onPause();

    void requestFocus();

    void clearData();

    void cancelAll();

    void destroy();

    void cleanup();

    Bundle saveState();

    void queueRequest(HttpRequest request);

    void fetchResource(HttpRequest request);

    void setUrl(String url);

    void loadUrl(String url);

    void loadHomePage();

    void reloadIfNeeded();

    void reloadIfUrl(String host);

    void setUserAgent(String userAgent);

    void setHidden(boolean hidden);

    /**
     * BrowserTabManager uses this to find which tab owns the WebView shown in its browser
     * container, which is how it identifies the current tab.
     */
    boolean isWebView(WebView webView);

    boolean isHidden();

    boolean isResumed();

    boolean canGoBack();

    boolean canGoForward();

    void goBack();

    void goForward();

    String getUrl();

    void checkTabView();

    String getTitle();

    void addToHistory(String title);

    void updateHistoryTitle(String title);

    void findAll(String text);

    void findNext();

    void findPrevious();

    void clearMatches();

    Bitmap getSnapshot();

    void setThumbnail(Bitmap thumbnail);

    Bitmap getThumbnail();

    boolean needsThumbnail();

    boolean isPrivate();

    boolean isLoading();

    boolean hasHistory();

    int getHistorySize();

    StartPageListener getTabView();

    WebView getWebView();

    List<DownloadItem> getDownloads();

    /**
     * After a load or a tab switch, BrowserTabManager checks this to choose between showing the
     * start page container and the web page.
     */
    boolean isEmptyPage(String url);
}
