package requests;

import com.google.android.gms.internal.ads.u_2;

/**
 * Stand-in for the ad SDK's internal result callback of opening a click URL (not served).
 */
public interface OpenCallback {
    void onStatus(u_2 status);

    void onOpened(boolean opened);
}
