package adconfig;

import consent.ConsentInfo;

/**
 * What an ad request needs to know about the user: whether personalised ads are allowed (the
 * "userConsentSettingsPersonalizeAds" setting) and the consent state (consent).
 */
public abstract class AdConfig {
    public static final String PERSONALIZE_KEY = "userConsentSettingsPersonalizeAds";

    public final Object consent;

    protected AdConfig(ConsentInfo consent) {
        this.consent = consent;
    }

    public boolean isPersonalizedAllowed() {
        return app.core.AppContext.preferences == null
                || app.core.AppContext.preferences.getBoolean(PERSONALIZE_KEY, true);
    }
}
