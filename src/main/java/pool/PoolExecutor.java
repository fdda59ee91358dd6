package pool;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool of the given number of threads whose idle threads end after 30 seconds.
 */
public class PoolExecutor extends ThreadPoolExecutor {

    public PoolExecutor(int threads) {
        super(threads, threads, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        allowCoreThreadTimeOut(true);
    }
}
