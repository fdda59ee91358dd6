package webview;

import android.content.Context;
import android.webkit.WebView;

import app.webview.ToolbarSwipeTouchListener;
import valnonix.apps.vd.activity.MasterActivity;

/**
 * The WebView of one browser tab. It keeps the touch listener that slides the toolbar, which the
 * tab tells about every URL it loads.
 */
public class TabWebView extends WebView {
    public ToolbarSwipeTouchListener host;

    public TabWebView(Context context) {
        super(context);
    }

    public void setSwipeListener(ToolbarSwipeTouchListener listener) {
        this.host = listener;
        setOnTouchListener(listener);
    }

    /**
     * Drops a drag in progress and shows the toolbar again before the page changes.
     */
    public void prepareNavigation() {
        if (host != null) {
            host.reset();
            ((MasterActivity) host.host).setupToolbarMenu();
        }
    }

    /**
     * While an overlay covers the page, drags on the page leave the toolbar where it is.
     */
    public void setOverlayMode(boolean overlayMode) {
        setOnTouchListener(overlayMode ? null : host);
    }
}
