package app.core;

/**
 * The name BookmarkPanel, ConcatHelper and Concatenator reach the application under: AppContext
 * (its static application and context are inherited).
 */
public final class App extends AppContext {
    private App() {
    }
}
