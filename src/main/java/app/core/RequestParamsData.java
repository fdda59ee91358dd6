package app.core;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * An immutable copy of RequestParams, taken when the request is sent.
 */
public class RequestParamsData {
    public final List<String> testDevices;
    public final Bundle networkExtras;

    public RequestParamsData(RequestParams params) {
        this.testDevices = new ArrayList<>(params.testDevices);
        this.networkExtras = new Bundle(params.networkExtras);
    }
}
