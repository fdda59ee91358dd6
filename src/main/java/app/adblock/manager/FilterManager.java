package app.adblock.manager;

/**
 * The one filter manager (see filters.FilterManager).
 */
public class FilterManager extends filters.FilterManager {
    public static FilterManager instance;

    public static synchronized FilterManager getInstance() {
        if (instance == null) {
            instance = new FilterManager();
        }
        return instance;
    }
}
