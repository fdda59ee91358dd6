package nativead;

import org.slf4j.LoggerFactory;

/**
 * Told when a native ad has been bound and attached to its container.
 */
public interface NativeAdListener {
    /** The listener of loaders whose owner does not need the event: it logs it. */
    NativeAdListener LOG = new NativeAdListener() {
        @Override
        public void onAdShown() {
            LoggerFactory.getLogger(NativeAdListener.class).debug("native ad shown");
        }
    };

    void onAdShown();
}
