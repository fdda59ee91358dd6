package com.google.ads.mediation.admob;

import com.google.ads.mediation.AbstractAdViewAdapter;

/**
 * Stand-in for the ad SDK's AdMob adapter (play-services-ads is not served): its class keys the
 * "npa" extras bundle of a request.
 */
public final class AdMobAdapter extends AbstractAdViewAdapter {
}
