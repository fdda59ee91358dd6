package adcore;

/**
 * Receives the events of an ad.
 */
public interface AdEventSink {
    void forwardEvent(AdEvent event);
}
