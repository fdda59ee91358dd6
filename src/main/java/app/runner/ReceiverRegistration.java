package app.runner;

/**
 * A context and the broadcast receiver it registers, kept together so the same pair can be
 * unregistered later.
 */
public final class ReceiverRegistration {
    public final Object first;
    public final Object second;

    public ReceiverRegistration(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
