package com.google.android.gms.ads.initialization;

import java.util.Map;

/**
 * Stand-in for the ad SDK's public initialisation status (play-services-ads is not served): the
 * state of each mediation adapter by class name.
 */
public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
