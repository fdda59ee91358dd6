package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal MobileAds setting manager (the singleton behind MobileAds) (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class vz {
    private static vz instance;

    public static synchronized vz e() {
        if (instance == null) {
            instance = new vz();
        }
        return instance;
    }

    /** The lock guarding start-up and the request configuration. */
    public final Object b = new Object();
    /** Init requests waiting for the start-up to finish. */
    public final java.util.List<adsetup.InitRequest> a = new java.util.ArrayList<>();
    /** Start-up in progress. */
    public boolean d;
    /** Start-up finished. */
    public boolean e;
    /** The SDK service, made by d(context). */
    public az c;
    /** The request configuration. */
    public adsconfig.RequestSettings g = new adsconfig.RequestSettings(-1, -1, null, new java.util.ArrayList<>(), null);
    /** The status holder used when the init check posts completion itself. */
    public adsinternal.InitStatusHolder h;
    public com.google.android.gms.ads.initialization.InitializationStatus status;

    /** The finished status (no mediation adapters in the stand-in). */
    public com.google.android.gms.ads.initialization.InitializationStatus a() {
        return status != null ? status : com.google.android.gms.ads.MobileAds.getInitializationStatus();
    }

    /** The SDK version string. */
    public String b() {
        return "20.6.0";
    }

    /** Creates the SDK service for the context. */
    public void d(android.content.Context context) {
        if (c == null) {
            c = new Service(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    /** Finishes start-up and tells every waiting request. */
    public void finish(com.google.android.gms.ads.initialization.InitializationStatus result) {
        java.util.List<adsetup.InitRequest> waiting;
        synchronized (b) {
            status = result;
            d = false;
            e = true;
            waiting = new java.util.ArrayList<>(a);
            a.clear();
        }
        for (adsetup.InitRequest request : waiting) {
            request.onInitializationComplete(result);
        }
    }

    /** The SDK's init listener (H0): finishes start-up when the SDK reports its status. */
    public class a_2 implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
        public a_2(Object tag) {
        }

        @Override
        public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus result) {
            finish(result);
        }
    }

    /** The SDK service: Q() starts the public MobileAds stand-in and reports to the H0 listener. */
    public static class Service implements az {
        public final android.content.Context context;
        public com.google.android.gms.ads.initialization.OnInitializationCompleteListener listener;

        public Service(android.content.Context context) {
            this.context = context;
        }

        @Override
        public void H0(Object initListener) {
            listener = (com.google.android.gms.ads.initialization.OnInitializationCompleteListener) initListener;
        }

        @Override
        public void L4(b3_2 creator) {
        }

        @Override
        public void Q() {
            com.google.android.gms.ads.MobileAds.initialize(context, listener);
        }

        @Override
        public void D1(String adapter, wrapper.ObjectHolder<?> task) {
            Object value = task.value;
            if (value instanceof Runnable) {
                ((Runnable) value).run();
            }
        }
    }
}
