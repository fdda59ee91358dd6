package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal engine owner (a: lock, g: current engine handle, h: state) (the ad SDK is not served and is not rebuilt; members as ads/bridge/AdMessenger and app/core/CustomRenderer call them).
 */
public class p2_2 {
    public final Object a = new Object();
    public app.core.EngineHandle g;
    public int h;
}
