/*
 * Passes the given contracts object to the shared reporter, then returns a new builder holding the
 * message.
 */
package app.logging;

import reporting.Reporter;

public final class MessageBuilder {

    public static StringBuilder createMessage(app.errors.Contracts throwable, String msg) {
        Reporter.getInstance().report(throwable);
        return new StringBuilder(msg);
    }
}
