/*
 * Runnable that BrowserTabManager posts to notify listener groups later: action 0 calls
 * pageListeners.onSelect, and any other value calls progressListeners.onHide.
 */
package app.browser;

public final class TabActionTask implements Runnable {

    public final int action;
    public final BrowserTabManager browser;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                browser.pageListeners.onSelect();
                return;
            default:
                browser.progressListeners.onHide();
        }
    }

    public TabActionTask(BrowserTabManager browser, int action) {
        this.action = action;
        this.browser = browser;
    }

}
