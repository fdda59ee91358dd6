/*
 * On deserialization, readResolve replaces the object read from the stream with the logger
 * LoggerRegistry returns for the same tag.
 */
package app.logging3;

import app.logging2.Logger;

import app.logging2.LoggerRegistry;

import java.io.ObjectStreamException;
import java.io.Serializable;

public abstract class SerializableLogger implements Logger, Serializable {
    public Object readResolve() throws ObjectStreamException {
        return LoggerRegistry.getLogger(getTag());
    }

    @Override
    public String getTag() {
        return null;
    }
}
