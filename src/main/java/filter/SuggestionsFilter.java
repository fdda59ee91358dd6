package filter;

/**
 * A search engine seen as a filter of the history: its result pages are not recorded.
 */
public interface SuggestionsFilter {
    boolean matches(String url);
}
