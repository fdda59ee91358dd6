package app.browser;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import java.util.List;

import app.download2.DownloadItem;

import valnonix.apps.libcommon.http.HttpRequest;

import app.startpage.StartPageListener;

/**
 * One browser tab: its WebView, loading state, overlay, thumbnail and saved state.
 */
public interface BrowserTab {

    int getTabId();

    void activate();

    void deactivate();

    void show();

    void resumeLoading();

    void reset();

    void pauseTab();

    void stopLoading();

    void destroy();

    void onActivated();

    Bundle saveState();

    void handleRequest(HttpRequest request);

    void handleResponse(HttpRequest request);

    void setUrlSilently(String url);

    void setPendingUrl(String url);

    void loadUrl(String url);

    void reloadTab();

    void setDownloadUrl(String url);

    void removeOverlay();

    void setPrivate(boolean isPrivate);

    /**
     * BrowserTabManager maps the WebView in its container back to the owning tab with this call.
     */
    boolean ownsWebView(WebView webView);

    void hideTab();

    boolean canGoBack();

    boolean canGoForward();

    String getUrl();

    void hideOverlay();

    String getTitle();

    void setTitle(String title);

    void detach();

    void attachUrl(String url);

    void setFaviconUrl(String favicon);

    void requestThumbnail();

    Bitmap captureThumbnail();

    void setThumbnail(Bitmap thumbnail);

    Bitmap getThumbnail();

    /**
     * When this is true, saved tab state stores no thumbnail bitmap.
     */
    boolean needsThumbnail();

    boolean isPrivate();

    boolean isLoading();

    boolean isSaveable();

    boolean isHomeTab();

    StartPageListener getStartPageListener();

    WebView getWebView();

    List<DownloadItem> getDownloads();

    /**
     * Decides whether the start page view and overlay are shown instead of web content.
     */
    boolean isStartPageUrl(String url);
}
