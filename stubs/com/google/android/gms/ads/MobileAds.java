package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the ad SDK's public MobileAds entry point (play-services-ads is not served). It
 * initialises at once with no mediation adapters and reports completion on the main thread, so
 * the app's start-up chain runs; ads requested afterwards never fill.
 */
public final class MobileAds {
    private static final Object LOCK = new Object();
    private static boolean initialized;
    private static final List<OnInitializationCompleteListener> pending = new ArrayList<>();

    private MobileAds() {
    }

    public static void initialize(Context context) {
        initialize(context, null);
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null.");
        }
        synchronized (LOCK) {
            initialized = true;
            if (listener != null) {
                pending.add(listener);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnInitializationCompleteListener> listeners;
                synchronized (LOCK) {
                    listeners = new ArrayList<>(pending);
                    pending.clear();
                }
                InitializationStatus status = getInitializationStatus();
                for (OnInitializationCompleteListener l : listeners) {
                    l.onInitializationComplete(status);
                }
            }
        });
    }

    public static boolean isInitialized() {
        synchronized (LOCK) {
            return initialized;
        }
    }

    /** No mediation adapter is present in the stand-in, so the map is empty. */
    public static InitializationStatus getInitializationStatus() {
        final Map<String, AdapterStatus> map = Collections.unmodifiableMap(new HashMap<String, AdapterStatus>());
        return new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return map;
            }
        };
    }
}
