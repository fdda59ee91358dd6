package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import app.core.ServiceResult;

/**
 * Stand-in for the ad SDK's internal service connection (not served). Without the SDK no service
 * answers: the queue e stays empty, c drops the event code, and b() is the empty result.
 */
public class yf {
    public final BlockingQueue<ServiceResult> e = new LinkedBlockingQueue<>();
    public final long h = System.currentTimeMillis();

    public yf(Context context, qs bundle, String s1, String s2, wf flags) {
    }

    public void c(int event, long startMillis, Exception cause) {
    }

    public static ServiceResult b() {
        return new ServiceResult(0);
    }
}
