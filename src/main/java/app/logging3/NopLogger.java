/*
 * Logger that discards every message and reports itself as not loggable, shared through INSTANCE.
 * Its tag is NOP, so BaseLogger's toString gives app.logging3.NopLogger(NOP). DelegatingLogger
 * returns it when no delegate is set and no-op mode was chosen.
 */
package app.logging3;

public class NopLogger extends BaseLogger {
    /**
     * The class holds no state, so one shared instance is enough.
     */
    public static final NopLogger INSTANCE = new NopLogger();

    @Override
    public final boolean isLoggable() {
        return false;
    }

    @Override
    public String getTag() {
        return "NOP";
    }

    @Override
    public final void debug(String msg, Object arg0) {}

    @Override
    public final void error(String msg, Throwable t) {}

    @Override
    public final void info(String msg) {}

    @Override
    public final void trace(String msg) {}

    @Override
    public final void warn(String msg, Object arg0) {}

    @Override
    public final void debugFormatted(String format, Object... args) {}

    @Override
    public final void infoFormatted(String format, Object... args) {}

    @Override
    public final void warnFormatted(String format, Object... args) {}

    @Override
    public final void fatal(String msg) {}

    @Override
    public final void verbose(String msg, Object arg0) {}

    @Override
    public final void warnWithThrowable(String msg, Throwable t) {}

    @Override
    public final void debug(String msg) {}

    @Override
    public final void debug(String format, Object... args) {}

    @Override
    public final void debug(String msg, Throwable t) {}

    @Override
    public final void info(String msg, Object arg0) {}

    @Override
    public final void info(String format, Object... args) {}

    @Override
    public final void error(String msg) {}

    @Override
    public final void error(String msg, Object arg0) {}

    @Override
    public final void error(String format, Object... args) {}
}
