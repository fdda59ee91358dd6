package adfilter;

import com.google.android.gms.ads.AdListener;

/**
 * What the ad owner passes to its request's listener chain: the listener that gets the ad
 * events (the owner's fallback runs on a failure), after the user's settings are applied.
 */
public class FilterArgs {
    public final AdListener listener;

    public FilterArgs(AdListener listener) {
        this.listener = listener;
    }
}
