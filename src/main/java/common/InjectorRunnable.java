package common;

import android.webkit.WebView;

import app.adblock2.ScriptInjector;

/**
 * Runs on the UI thread after a page started loading and injects the script early, once per
 * page: pending stays set until ScriptInjector.onUrlLoaded clears it for the next page. Later
 * progress and page-finished callbacks inject again until the script reports it ran.
 */
public final class InjectorRunnable implements Runnable {
    public final ScriptInjector injector;
    public final WebView webView;

    public InjectorRunnable(ScriptInjector injector, WebView webView) {
        this.injector = injector;
        this.webView = webView;
    }

    @Override
    public void run() {
        synchronized (injector) {
            if (injector.pending || !injector.isCurrentUrl(webView.getUrl())) {
                return;
            }
            injector.pending = true;
        }
        injector.injectScript(webView);
    }
}
