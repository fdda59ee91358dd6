package events;

/**
 * Handles events that were queued with their source.
 */
public interface EventProcessor {
    void process(Object source, Object payload);

    /**
     * An event waiting to be handed to a processor.
     */
    class PendingEvent {
        public Object source;
        public Object payload;
    }
}
