package executors;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The thread that reads and writes small files, such as tab thumbnails, one at a time.
 */
public final class ThreadPools {
    public static final Executor diskIo = Executors.newSingleThreadExecutor();
}
