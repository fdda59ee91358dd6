package app.util;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import java.util.List;
import java.util.Locale;

import domain.AnchorType;
import domain.DomainName;
import domain.FilterToken;

/**
 * Small static helpers: screen orientation and layout direction, and the two matching tests of
 * the ad-block filters (URL pattern tokens, filter domain lists).
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * The orientation of the current configuration, one of the Configuration.ORIENTATION_ values.
     */
    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public static boolean isPortrait() {
        return getOrientation() != Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Whether the default locale lays text out right to left.
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * True when domain, or a domain it is a subdomain of, is in domainList (or domainList is
     * empty), and neither it nor a parent of it is in antiDomainList.
     */
    public static boolean matchesDomain(String domain, List<DomainName> domainList, List<DomainName> antiDomainList) {
        if (domain == null) {
            return domainList.isEmpty();
        }
        String host = domain.toLowerCase(Locale.ROOT);
        for (DomainName anti : antiDomainList) {
            if (isSameOrSubdomain(host, anti.domain)) {
                return false;
            }
        }
        if (domainList.isEmpty()) {
            return true;
        }
        for (DomainName name : domainList) {
            if (isSameOrSubdomain(host, name.domain)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameOrSubdomain(String host, String domain) {
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * Matches an ad-block URL pattern, given as the literal tokens that stood between its '*'
     * wildcards, against url. The tokens must appear in order; '^' in a token stands for one
     * separator character or the end of the url. The anchor pins the first token to the url start
     * ("|") or to the start of a host label ("||"), and the last token to the url end ("|" at the
     * end). Letters compare without regard to case.
     */
    public static boolean matchesTokens(List<FilterToken> tokens, AnchorType anchor, String url) {
        if (tokens.isEmpty()) {
            return true;
        }
        boolean anchoredEnd = anchor == AnchorType.END || anchor == AnchorType.START_AND_END
                || anchor == AnchorType.DOMAIN_AND_END;
        String first = tokens.get(0).data;
        if (anchor == AnchorType.START || anchor == AnchorType.START_AND_END) {
            int end = matchAt(first, url, 0);
            return end >= 0 && matchRest(tokens, url, end, anchoredEnd);
        }
        if (anchor == AnchorType.DOMAIN || anchor == AnchorType.DOMAIN_AND_END) {
            int scheme = url.indexOf("://");
            int hostStart = scheme < 0 ? 0 : scheme + 3;
            int hostEnd = hostStart;
            while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) < 0) {
                hostEnd++;
            }
            // Each label start of the host is a candidate: "||ads.com" matches "x.ads.com".
            for (int i = hostStart; i < hostEnd; i++) {
                if (i == hostStart || url.charAt(i - 1) == '.') {
                    int end = matchAt(first, url, i);
                    if (end >= 0 && matchRest(tokens, url, end, anchoredEnd)) {
                        return true;
                    }
                }
            }
            return false;
        }
        for (int i = 0; i <= url.length(); i++) {
            int end = matchAt(first, url, i);
            if (end >= 0 && matchRest(tokens, url, end, anchoredEnd)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Places the tokens after the first at their leftmost positions from pos on; with an end
     * anchor the last token must finish at the url end.
     */
    public static boolean matchRest(List<FilterToken> tokens, String url, int pos, boolean anchoredEnd) {
        int count = tokens.size();
        if (count == 1) {
            return !anchoredEnd || pos == url.length();
        }
        for (int t = 1; t < count - 1; t++) {
            int end = -1;
            for (int i = pos; i <= url.length() && end < 0; i++) {
                end = matchAt(tokens.get(t).data, url, i);
            }
            if (end < 0) {
                return false;
            }
            pos = end;
        }
        String last = tokens.get(count - 1).data;
        for (int i = pos; i <= url.length(); i++) {
            int end = matchAt(last, url, i);
            if (end >= 0 && (!anchoredEnd || end == url.length())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The index after token when it matches url at start, or -1.
     */
    public static int matchAt(String token, String url, int start) {
        int pos = start;
        for (int i = 0; i < token.length(); i++) {
            char c = token.charAt(i);
            if (c == '^') {
                if (pos == url.length()) {
                    // The separator placeholder also matches the end of the url.
                    continue;
                }
                if (!isSeparator(url.charAt(pos))) {
                    return -1;
                }
                pos++;
            } else {
                if (pos >= url.length()
                        || Character.toLowerCase(url.charAt(pos)) != Character.toLowerCase(c)) {
                    return -1;
                }
                pos++;
            }
        }
        return pos;
    }

    /**
     * Anything but a letter, a digit or one of _ - . % separates, as '^' expects.
     */
    public static boolean isSeparator(char c) {
        return !(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '%');
    }
}
