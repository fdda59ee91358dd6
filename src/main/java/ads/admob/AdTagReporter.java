/*
 * Writes debug log lines for three of a tagged slot's events: loaded, failed with its error code,
 * and clicked. The other events keep AdListener's empty defaults.
 */
package ads.admob;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the tagged slot's ad events.
 */
public class AdTagReporter extends TaggedFilter {
    /**
     * The {} placeholders are filled only when debug logging is on for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger(AdTagReporter.class);

    public AdTagReporter(String adTag) {
        super(adTag);
    }

    @Override
    public void onAdLoaded() {
        LOG.debug("ad {} loaded", adTag);
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        LOG.debug("ad {} failed to load: {}", adTag, errorCode);
    }

    @Override
    public void onAdClicked() {
        LOG.debug("ad {} clicked", adTag);
    }
}
