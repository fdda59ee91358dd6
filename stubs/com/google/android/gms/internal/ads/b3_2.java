package com.google.android.gms.internal.ads;

/**
 * Stand-in for the ad SDK internal mediation adapter creator (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public class b3_2 {
}
