package app.db.queue;

/**
 * The write queue under the name the bookmark, history and tab stores use; each of them gets a
 * writer of its own.
 */
public class DatabaseWriter extends writer.DatabaseWriter {

    public static DatabaseWriter create() {
        return start(new DatabaseWriter());
    }
}
