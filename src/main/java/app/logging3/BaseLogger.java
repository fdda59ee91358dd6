/*
 * Gives loggers a toString made of the full class name followed by the tag in parentheses, for
 * example app.logging3.NopLogger(NOP).
 */
package app.logging3;

public abstract class BaseLogger extends SerializableLogger {

    @Override
    public String toString() {
        String className = getClass().getName();
        String position1 = "(" + getTag() + ")";

        return (className + position1);
    }
}
