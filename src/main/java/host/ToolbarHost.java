package host;

/**
 * The activity whose toolbar content views share.
 */
public interface ToolbarHost {
    /**
     * Resets the toolbar's navigation section for the view being shown.
     */
    void setupToolbarMenu();
}
