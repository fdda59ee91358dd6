package adsinternal;

/**
 * Stand-in for the ad SDK main-thread helper (the same as promo.MainThread: handler, isOnMainThread) (the ad SDK is not served and is not rebuilt). TaskRunnable case 9 is the
 * SDK's MobileAds.initialize inlined; these stand-ins run it on the public MobileAds stand-in.
 */
public final class MainThread extends promo.MainThread {
}
