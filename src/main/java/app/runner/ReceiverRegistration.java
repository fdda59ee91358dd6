package app.runner;

/**
 * A context and the broadcast receiver it registers, kept together so the same pair can be
 * unregistered later.
 */
public final class ReceiverRegistration {
    public final Object context;
    public final Object receiver;
    // The browser view reads the pair under these names.
    public final Object first;
    public final Object second;

    public ReceiverRegistration(Object context, Object receiver) {
        this.context = context;
        this.receiver = receiver;
        this.first = context;
        this.second = receiver;
    }
}
