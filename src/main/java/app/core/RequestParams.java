package app.core;

import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;

/**
 * The mutable parameters of a native ad request: test devices and per-adapter network extras.
 */
public class RequestParams {
    public final Set<String> testDevices = new HashSet<>();
    public final Bundle networkExtras = new Bundle();
}
