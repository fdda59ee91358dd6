/*
 * Holds per-page injection state for a WebView listener. onUrlLoaded records the new page URL and
 * clears the injected and pending flags. onPageStarted posts an InjectorRunnable to the UI thread
 * unless pending is set. The progress and finish callbacks evaluate getScript() in the WebView
 * only when the WebView's URL equals the recorded one and needsInjection() returns true.
 * markInjected and isDoneFor let other code record and query completion for a URL.
 */
package app.adblock2;

import android.app.Activity;
import android.webkit.WebView;

import common.InjectorRunnable;
import app.webview2.WebViewListener;

/**
 * Injects a script into a WebView while the page it was set up for
 * is still the current one. needsInjection() decides whether the
 * script is injected at that point.
 */
public abstract class ScriptInjector implements WebViewListener {
    public Activity activity;
    public String pageUrl;
    public boolean injected;
    public boolean pending;
    public ScriptInjector(Activity activity_){
        this.activity = activity_;
        this.pageUrl = "";
        this.injected = false;
        this.pending = false;
    }
    public abstract boolean needsInjection();
    public abstract String getScript();
    @Override
    public synchronized void onUrlLoaded(String url) {
        pageUrl = url;
        injected = false;
        pending = false;
    }
    @Override
    public synchronized void onPageStarted(final WebView webView) {
        if (pending){
            return;
        }
        activity.runOnUiThread(new InjectorRunnable(this, webView));
    }
    @Override
    public synchronized String getUrl(){
        return pageUrl;
    }
    @Override
    public synchronized void onProgressChanged(final WebView webView, int i) {
        if (!isCurrentUrl(webView.getUrl())){
            return;
        }
        // Progress 100 goes through onPageFinished, which checks the URL again, while other
        // progress values inject directly. One load can therefore trigger many injection attempts,
        // so needsInjection() must turn false once the work is done.
        if (i == 100) {
            onPageFinished(webView);
        }else{
            injectScript(webView);
        }
    }
    @Override
    public synchronized void onPageFinished(final WebView webView) {
        if (!isCurrentUrl(webView.getUrl())){
            return;
        }
        injectScript(webView);
    }

    public final void injectScript(final WebView webView){
        if (needsInjection()) {
            webView.evaluateJavascript(getScript(), null);
        }
    }
    public synchronized boolean isDoneFor(final String url){
        // A URL that is not the recorded page counts as done, so work for a page that has already
        // been replaced stops.
        if (!isCurrentUrl(url)){
            return true;
        }
        return injected;
    }
    public synchronized boolean isCurrentUrl(final String url){
        return pageUrl.equals(url);
    }
    public synchronized void markInjected(final String url){
        if (isCurrentUrl(url))
        {
            injected = true;
        }
    }
}
