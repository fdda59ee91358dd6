package com.google.ads.mediation;

/**
 * Stand-in for the ad SDK's AdMob mediation adapter base (play-services-ads is not served): the
 * class whose name keys the network extras of a request.
 */
public abstract class AbstractAdViewAdapter {
}
