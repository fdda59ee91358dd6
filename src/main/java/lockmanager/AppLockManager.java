package lockmanager;

import app.extractor.ExtractorSession;

/**
 * The lock holder under the name the settings screen uses (see ExtractorSession).
 */
public class AppLockManager extends ExtractorSession {
}
