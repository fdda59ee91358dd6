package adsapi;

import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/**
 * An ad request as the app's interstitial loader builds it (AdRequest under the app's name).
 */
public class AdRequestData extends AdRequest {

    public AdRequestData(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder {
        /** Adds the extras bundle for one mediation adapter, e.g. {"npa": "1"} for AdMob. */
        public Builder addExtras(Class<?> adapterClass, Bundle extras) {
            addNetworkExtrasBundle(adapterClass, extras);
            return this;
        }

        @Override
        public AdRequestData build() {
            return new AdRequestData(this);
        }
    }
}
