/*
 * Sits at the end of a request's listener chain and passes events on to the owner's listener. When
 * args or its listener is null, the event is dropped.
 */
package ads.admob;

import adfilter.FilterArgs;

import com.google.android.gms.ads.AdListener;

/**
 * The last filter: hands the ad events to the listener of the ad's owner (FilterArgs.listener),
 * which shows the in-house fallback when a request fails.
 */
public class UserSettingsFilter extends AdListener {
    public final FilterArgs args;

    public UserSettingsFilter(FilterArgs args) {
        this.args = args;
    }

    @Override
    public void onAdLoaded() {
        if (args != null && args.listener != null) args.listener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // This is how a failed request reaches the owner, for example NativeAdController, whose
        // listener calls showFallback.
        if (args != null && args.listener != null) args.listener.onAdFailedToLoad(errorCode);
    }

    @Override
    public void onAdOpened() {
        if (args != null && args.listener != null) args.listener.onAdOpened();
    }

    @Override
    public void onAdClosed() {
        if (args != null && args.listener != null) args.listener.onAdClosed();
    }

    /**
     * Impression and left-application events are not overridden, so they are not passed on to the
     * owner.
     */
    @Override
    public void onAdClicked() {
        if (args != null && args.listener != null) args.listener.onAdClicked();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by the identity of args, not its contents, so two filters built from one
        // FilterArgs count as one chain member. hashCode hashes that same reference.
        return o instanceof UserSettingsFilter && ((UserSettingsFilter) o).args == args;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(args);
    }
}
