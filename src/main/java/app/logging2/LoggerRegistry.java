package app.logging2;

import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.LinkedBlockingQueue;

import app.args.ArgsHolder;
import app.logging3.DelegatingLogger;

/**
 * One logger per tag. Until a real logger is set on it, each records its calls in the shared
 * queue.
 */
public final class LoggerRegistry {
    public static final ConcurrentMap<String, DelegatingLogger> loggers = new ConcurrentHashMap<>();
    public static final Queue<ArgsHolder> pending = new LinkedBlockingQueue<>();

    private LoggerRegistry() {
    }

    public static Logger getLogger(String tag) {
        return loggers.computeIfAbsent(tag, name -> new DelegatingLogger(name, pending, false));
    }
}
