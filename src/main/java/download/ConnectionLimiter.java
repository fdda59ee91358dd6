/*
 * Caps the number of parallel connections a request may use, based on its URL. limitFor walks the
 * static RULES list in order and stops at the first rule whose UrlRule matches the request. It
 * returns the smaller of that rule's limit and this instance's maxConnections. With no match, the
 * instance cap applies unchanged.
 */
package download;

import java.util.Arrays;
import java.util.List;

import valnonix.apps.libcommon.http.HttpRequest;
import app.url.UrlUtils;

public class ConnectionLimiter {
    /**
     * Rules are tested in this order and the first match wins, which only matters when more than
     * one rule matches a request.
     */
    public static final List<LimitRule> RULES = Arrays.asList(
            new LimitRule(new DoodRule(), 1),
            new LimitRule(new FvsRule(), 4),
            new LimitRule(new HentaiDogeRule(), 8));

    public int maxConnections;

    public ConnectionLimiter(int maxDownloadConnections) {
        this.maxConnections = maxDownloadConnections;
    }

    public int limitFor(HttpRequest request) {
        LimitRule matchingRule = null;
        for (LimitRule rule : RULES) {
            if (!rule.rule.matches(request)) continue;
            matchingRule = rule;
            break;
        }
        // Example: maxConnections 6 and a request matching the second rule give min(4, 6) = 4;
        // with maxConnections 2 the same request gets 2.
        return matchingRule != null ? Math.min(matchingRule.limit, this.maxConnections) : this.maxConnections;
    }

    public static class FvsRule
            implements UrlRule {
        public FvsRule() {
        }

        @Override
        public boolean matches(HttpRequest request) {
            String url = request.getUrl();
            // Both the token path and the host suffix must match, so the same path on another host
            // does not count.
            return url.contains("fvs.io/redirector?token=") && UrlUtils.getHost(url).endsWith("fvs.io");
        }
    }

    public static class DoodRule
            implements UrlRule {
        public DoodRule() {
        }

        @Override
        public boolean matches(HttpRequest request) {
            return UrlUtils.getHost(request.getUrl()).endsWith("dood.video");
        }
    }

    public static class HentaiDogeRule
            implements UrlRule {
        public HentaiDogeRule() {
        }

        @Override
        public boolean matches(HttpRequest request) {
            return UrlUtils.getHost(request.getUrl()).endsWith("hentaidoge.org");
        }
    }

    public static class LimitRule {
        public UrlRule rule;
        public int limit;

        public LimitRule(UrlRule rule, int limit) {
            this.rule = rule;
            this.limit = limit;
        }
    }

    public static interface UrlRule {
        public boolean matches(HttpRequest request);
    }
}
