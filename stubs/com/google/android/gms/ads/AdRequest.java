package com.google.android.gms.ads;

import android.os.Bundle;

/**
 * Stand-in for the ad SDK's public AdRequest (play-services-ads is not served): keeps the network
 * extras that the app puts into a request; the test devices are dropped.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public final Bundle networkExtras;

    protected AdRequest(Builder builder) {
        this.networkExtras = builder.networkExtras;
    }

    public Bundle getNetworkExtrasBundle(Class<?> adapterClass) {
        return networkExtras.getBundle(adapterClass.getName());
    }

    public static class Builder {
        public final Bundle networkExtras = new Bundle();

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.putBundle(adapterClass.getName(), extras);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
