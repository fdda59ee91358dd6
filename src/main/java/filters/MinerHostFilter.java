package filters;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import java.util.Locale;

import app.adblock.MinerBlockSettings;

/**
 * Blocks requests to the hosts of the crypto-miner list while miner blocking is on.
 */
public class MinerHostFilter {
    public final MinerBlockSettings status;
    public final MinerFilterManager filterManager;

    public MinerHostFilter(MinerBlockSettings status, MinerFilterManager filterManager) {
        this.status = status;
        this.filterManager = filterManager;
    }

    public boolean matches(String url, String pageUrl) {
        if (status.isDisabled() || url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        MinerFilterManager manager = filterManager;
        try {
            manager.lock.readLock().lock();
            return manager.isBlocked(host.toLowerCase(Locale.ROOT));
        } finally {
            manager.lock.readLock().unlock();
        }
    }

    public boolean matches(WebResourceRequest request, String pageUrl) {
        return matches(request.getUrl().toString(), pageUrl);
    }
}
