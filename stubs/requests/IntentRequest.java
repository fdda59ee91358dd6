package requests;

import android.content.Intent;

/**
 * Stand-in for the ad SDK's internal click-open request (not served): a ready intent, or the
 * parts to build one from.
 */
public final class IntentRequest {
    public Intent intent;
    public boolean useSystemResolver;
    public String url;
    public String mimeType;
    public String packageName;
    public String component;
    public String flagsText;
}
