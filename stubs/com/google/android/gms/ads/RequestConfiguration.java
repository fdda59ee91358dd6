package com.google.android.gms.ads;

import java.util.List;

/**
 * Stand-in for the ad SDK's public RequestConfiguration (play-services-ads is not served): the
 * child-directed / under-age tags, max content rating and test device ids; nothing reads them.
 */
public class RequestConfiguration {
    public RequestConfiguration(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
                                String maxAdContentRating, List<String> testDeviceIds) {
    }
}
