package writer;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.db.DatabaseHelper;
import app.log.LogUtil;

/**
 * Runs queued database writes one at a time on its own thread, in the order they were queued. The
 * queue is bounded, so put waits for room when the writer falls behind.
 */
public class DatabaseWriter implements Runnable {

    public static final String TAG = LogUtil.prefix + "DatabaseWriter";

    /**
     * Android log level at or above which failed writes are logged.
     */
    public static int logLevel = Log.WARN;

    public static DatabaseWriter instance;

    public BlockingQueue<WriteTask> queue = new LinkedBlockingQueue<WriteTask>(1000);

    /**
     * One write against the open database; it runs on the writer's thread.
     */
    public interface WriteTask {
        void execute(SQLiteDatabase db);
    }

    /**
     * The writer shared by the download stores.
     */
    public static synchronized DatabaseWriter getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    /**
     * A new writer with its own thread, already started.
     */
    public static DatabaseWriter create() {
        return start(new DatabaseWriter());
    }

    protected static <T extends DatabaseWriter> T start(T writer) {
        Thread thread = new Thread(writer, "DatabaseWriter");
        thread.setDaemon(true);
        thread.start();
        return writer;
    }

    public static void setLevel(int level) {
        logLevel = level;
    }

    /**
     * Queues the task; an interrupt while waiting for room drops it.
     */
    public void submit(WriteTask task) {
        try {
            queue.put(task);
        } catch (InterruptedException e) {
            // the write is dropped when interrupted
        }
    }

    /**
     * Queues the task, waiting on through interrupts; the interrupt status is set again after.
     */
    public void submitUninterruptibly(WriteTask task) {
        boolean interrupted = false;
        while (true) {
            try {
                queue.put(task);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    public int queueSize() {
        return queue.size();
    }

    @Override
    public void run() {
        while (true) {
            WriteTask task;
            try {
                task = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                task.execute(DatabaseHelper.getInstance().getWritableDatabase());
            } catch (RuntimeException e) {
                // A failed write is logged and skipped, so the writes behind it still run.
                if (Log.ERROR >= logLevel) {
                    Log.e(TAG, "write failed: " + task, e);
                }
            }
        }
    }
}
