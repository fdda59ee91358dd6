/*
 * Wraps the SDK's InitializationStatus and turns its adapter map into StatusEntry wrappers, keyed
 * by the same adapter names.
 */
package status;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The ad SDK's initialisation status: one entry per mediation adapter.
 */
public class StatusReport {
    public final InitializationStatus status;

    public StatusReport(InitializationStatus status) {
        this.status = status;
    }

    public Map<String, StatusEntry> getStatusMap() {
        // A new map is built on every call. LinkedHashMap keeps the order in which the SDK's map
        // was iterated, and changes to the result do not reach the SDK's map.
        Map<String, StatusEntry> map = new LinkedHashMap<>();
        for (Map.Entry<String, AdapterStatus> e : status.getAdapterStatusMap().entrySet()) {
            map.put(e.getKey(), new StatusEntry(e.getValue()));
        }
        return map;
    }
}
