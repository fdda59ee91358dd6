/*
 * Runnable that BrowserTabManager posts to notify listener groups later: action 0 calls
 * progressListeners.onShow, and any other value calls pageListeners.onClose.
 */
package app.browser;

public final class TabUpdateTask implements Runnable {

    public final int action;
    public final BrowserTabManager browser;

    @Override
    public final void run() {
        switch (action) {
            case 0:
                browser.progressListeners.onShow();
                return;
            default:
                browser.pageListeners.onClose();
        }
    }

    public TabUpdateTask(BrowserTabManager browser, int action) {
        this.action = action;
        this.browser = browser;
    }

}
