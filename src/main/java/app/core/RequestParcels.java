package app.core;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;

/**
 * Turns the request data of the native loader into the ad request that is sent.
 */
public final class RequestParcels {
    private RequestParcels() {
    }

    public static AdRequest create(Context context, RequestParamsData data) {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String device : data.testDevices) {
            builder.addTestDevice(device);
        }
        for (String key : data.networkExtras.keySet()) {
            Bundle extras = data.networkExtras.getBundle(key);
            if (extras != null) {
                builder.networkExtras.putBundle(key, extras);
            }
        }
        return builder.build();
    }
}
