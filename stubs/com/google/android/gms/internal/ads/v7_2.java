package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal full ad request (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class v7_2 extends qu {
    public final Object a;
    public final qu base;
    public final Object q;
    public final Object r;
    public final w7_2 context;
    public final ud_2 extra;

    public v7_2(Object a, qu base, Object q, Object r, w7_2 context, ud_2 extra) {
        this.a = a;
        this.base = base;
        this.q = q;
        this.r = r;
        this.context = context;
        this.extra = extra;
    }
}
