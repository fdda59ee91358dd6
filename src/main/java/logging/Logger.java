package logging;

import org.slf4j.LoggerFactory;

/**
 * Sets up the slf4j logger of a class (mp4parser logs through slf4j).
 */
public final class Logger {
    public static org.slf4j.Logger init(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }
}
