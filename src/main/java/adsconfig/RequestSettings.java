package adsconfig;

import com.google.android.gms.ads.RequestConfiguration;

import java.util.List;

/**
 * The request configuration TaskRunnable case 9 sets: child-directed and under-age tags, max
 * rating, test device ids; the last argument (the SDK's publisher privacy treatment) is unused.
 */
public class RequestSettings extends RequestConfiguration {
    public RequestSettings(int tagForChildDirectedTreatment, int tagForUnderAgeOfConsent,
                           String maxAdContentRating, List<String> testDeviceIds, Object unused) {
        super(tagForChildDirectedTreatment, tagForUnderAgeOfConsent, maxAdContentRating, testDeviceIds);
    }
}
