/*
 * Wraps one AdapterStatus. Both getters read straight through to it, so each call asks the wrapped
 * status again.
 */
package status;

import com.google.android.gms.ads.initialization.AdapterStatus;

/**
 * One mediation adapter's initialisation state and description.
 */
public class StatusEntry {
    public final AdapterStatus status;

    public StatusEntry(AdapterStatus status) {
        this.status = status;
    }

    public AdapterStatus.State getState() {
        return status.getInitializationState();
    }

    public String getDescription() {
        return status.getDescription();
    }
}
