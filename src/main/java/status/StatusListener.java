package status;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The ad SDK's initialisation callback under the app's names: onStatus gets the report.
 */
public interface StatusListener extends OnInitializationCompleteListener {
    void onStatus(StatusReport report);

    @Override
    default void onInitializationComplete(InitializationStatus status) {
        onStatus(new StatusReport(status));
    }
}
