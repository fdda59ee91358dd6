package app.core;

/**
 * Hears from the workers of one download: each worker registers once, with its thread id, when
 * its first bytes arrive. kind 2 is the listener of a download's parts.
 */
public class PartCounter {
    public PartCounter(int kind) {
    }

    public synchronized void onPartDone(long workerId) {
    }
}
