package receiver;

/**
 * An activity that registers its broadcast receivers while it is resumed. The ActivityTracker
 * calls registerReceivers on resume and unregisterReceivers on pause, always in pairs.
 */
public interface ReceiverHost {
    void registerReceivers();

    void unregisterReceivers();
}
