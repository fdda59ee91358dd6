package tabs;

/**
 * A browser tab as MasterActivity sees it when a browser setting changes.
 */
public interface Tab {
    void setUserAgent(String userAgent);

    void cleanup();

    void checkTabView();
}
