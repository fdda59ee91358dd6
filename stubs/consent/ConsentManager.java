package consent;

import android.app.Activity;

/**
 * Stand-in for the consent SDK's manager (not served): the settings screen's view of consent,
 * whether the personalised-ads switch is needed.
 */
public class ConsentManager {
    public final ConsentInfo info;

    public ConsentManager(Activity activity) {
        this.info = ConsentInfo.getInstance(activity);
    }

    public boolean isConsentRequired() {
        return info.isRequired();
    }
}
