package state;

import app.extractor.ExtractorSession;

/**
 * The lock holder as the recovery dialog asks it whether the lock is on (see ExtractorSession).
 */
public class PinLockState extends ExtractorSession {
}
