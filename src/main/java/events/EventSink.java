package events;

/**
 * Waits for one result; complete hands it over.
 */
public interface EventSink {
    void complete(Object result);
}
