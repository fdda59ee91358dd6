/*
 * Stands in for a logger that may be supplied later, forwarding every Logger call to whatever
 * resolveLogMethod returns. Until the volatile delegate field is set, calls go to the no-op logger
 * when useNop is true. Otherwise they go to a DrawableTranscoderLogger that is built once from
 * this logger and the args queue. hasLogMethod checks by reflection whether the delegate has a
 * public log(LogRecord) method and caches the answer. Equality and hashing use only the tag.
 */
package app.logging3;

import app.args.ArgsHolder;

import app.args.LogRecord;

import app.logging2.Logger;

import image.transcode.DrawableTranscoderLogger;

import java.lang.reflect.Method;
import java.util.Queue;

public class DelegatingLogger implements Logger {
    public volatile Logger delegate;
    /**
     * Null until hasLogMethod first runs, then holds its cached answer; logMethod is filled only
     * when that answer is true.
     */
    public Boolean delegateChecked;
    public Method logMethod;

    public DrawableTranscoderLogger drawableLogger;
    public final boolean useNop;
    public Queue<ArgsHolder> argsQueue;

    public final String tag;

    public DelegatingLogger(String tag, Queue<ArgsHolder> argsQueue, boolean useNop) {
        this.tag = tag;
        this.argsQueue = argsQueue;
        this.useNop = useNop;
    }

    @Override
    public boolean isLoggable() {
        return resolveLogMethod().isLoggable();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void trace(String msg) {
        resolveLogMethod().trace(msg);
    }

    @Override
    public void debug(String msg, Object arg0) {
        resolveLogMethod().debug(msg, arg0);
    }

    @Override
    public void debugFormatted(String fmt, Object... args) {
        resolveLogMethod().debugFormatted(fmt, args);
    }

    @Override
    public void info(String msg) {
        resolveLogMethod().info(msg);
    }

    @Override
    public void infoFormatted(String fmt, Object... args) {
        resolveLogMethod().infoFormatted(fmt, args);
    }

    @Override
    public void warn(String msg, Object arg0) {
        resolveLogMethod().warn(msg, arg0);
    }

    @Override
    public void warnFormatted(String fmt, Object... args) {
        resolveLogMethod().warnFormatted(fmt, args);
    }

    @Override
    public void warnWithThrowable(String msg, Throwable er) {
        resolveLogMethod().warnWithThrowable(msg, er);
    }

    @Override
    public void fatal(String msg) {
        resolveLogMethod().fatal(msg);
    }

    @Override
    public void error(String msg, Throwable er) {
        resolveLogMethod().error(msg, er);
    }

    @Override
    public void verbose(String msg, Object arg0) {
        resolveLogMethod().verbose(msg, arg0);
    }

    @Override
    public void debug(String msg) {
        resolveLogMethod().debug(msg);
    }

    @Override
    public void debug(String fmt, Object... args) {
        resolveLogMethod().debug(fmt, args);
    }

    @Override
    public void debug(String msg, Throwable er) {
        resolveLogMethod().debug(msg, er);
    }

    @Override
    public void info(String msg, Object arg0) {
        resolveLogMethod().info(msg, arg0);
    }

    @Override
    public void info(String fmt, Object... args) {
        resolveLogMethod().info(fmt, args);
    }

    @Override
    public void error(String msg) {
        resolveLogMethod().error(msg);
    }

    @Override
    public void error(String msg, Object arg0) {
        resolveLogMethod().error(msg, arg0);
    }

    @Override
    public void error(String fmt, Object... args) {
        resolveLogMethod().error(fmt, args);
    }

    public boolean hasLogMethod() {
        // The delegate must be set here, because the first call reads delegate.getClass();
        // getMethod finds public methods only, including inherited ones.
        Boolean checked = this.delegateChecked;
        if (checked == null) {
            try {
                logMethod = delegate.getClass().getMethod("log", LogRecord.class);
                this.delegateChecked = true;
            } catch (NoSuchMethodException ignored) {
                this.delegateChecked = false;
            }
        }
        return this.delegateChecked;
    }

    public Logger resolveLogMethod() {
        // The delegate takes priority from the first call after it is set; an adapter created
        // earlier stays stored but is no longer returned.
        if (this.delegate != null) {
            return this.delegate;
        } else {
            if (useNop) {
                return NopLogger.INSTANCE;
            } else {
                DrawableTranscoderLogger adapter = this.drawableLogger;
                // Created on first need and reused while no delegate is set.
                if (adapter == null) {
                    adapter = new DrawableTranscoderLogger(this, this.argsQueue);
                    this.drawableLogger = adapter;
                }

                return adapter;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass is never equal to a
        // DelegatingLogger.
        if (o == null || DelegatingLogger.class != o.getClass()) return false;

        DelegatingLogger otherLogger = (DelegatingLogger) o;

        return tag.equals(otherLogger.tag);
    }

    @Override
    public int hashCode() {
        return tag.hashCode();
    }
}
