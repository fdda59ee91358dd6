package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK's internal ad size record (not served): width a, height b, and c for
 * a size that fits its container.
 */
public final class bf {
    public final int a;
    public final int b;
    public final boolean c;

    public bf(int a, int b, boolean c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
