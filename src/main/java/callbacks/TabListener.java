package callbacks;

import webview.WebViewFactory;

/**
 * What SearchableTab hands to each real tab it creates: the builder of the tab's WebView.
 */
public interface TabListener extends WebViewFactory {
}
