package app.runner;

/**
 * Which database tables are observed for changes. Resetting clears every table's trigger and
 * asks for the triggers to be set up again.
 */
public class TableTracker {
    public boolean initialized;
    public final ObservedTables observedTables;

    public TableTracker(int tableCount) {
        this.observedTables = new ObservedTables(tableCount);
    }

    public static class ObservedTables {
        public final boolean[] triggerStates;
        public boolean needsSync;

        public ObservedTables(int tableCount) {
            this.triggerStates = new boolean[tableCount];
        }
    }
}
