package consent;

import android.content.Context;

/**
 * Stand-in for the consent SDK's consent information (not served): the user's ad-consent state.
 * Consent is required only when the user set the "consentRequired" flag; otherwise it is not
 * required (outside the EEA).
 */
public class ConsentInfo {
    public static final String REQUIRED_KEY = "consentRequired";

    private static ConsentInfo instance;

    public final Context context;

    public ConsentInfo(Context context) {
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ConsentInfo getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInfo(context);
        }
        return instance;
    }

    public boolean isRequired() {
        return context != null && androidx.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(REQUIRED_KEY, false);
    }
}
