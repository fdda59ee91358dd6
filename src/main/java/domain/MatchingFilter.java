/*
 * Represents one request-blocking or exception rule and tests it against a FilterRequest. matches
 * first applies the FilterOptions conditions, then one of two URL tests: a regular expression if
 * present, otherwise a token list guarded by a fingerprint. FilterSetList.matches calls it for
 * each rule until an exception matches. write puts a presence flag before each optional part, so
 * absent parts take no further bytes.
 */
package domain;

import request.FilterRequest;

import app.util2.MediaHelpers;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchingFilter implements BinarySerializable {
    /**
     * Cached between calls and reset for each URL, so concurrent matches calls on one instance
     * share this object. It is neither written nor compared.
     */
    public transient Matcher matcher = null;
    public List<FilterToken> matchData;
    public Pattern matchRegex;
    public FingerPrint matchFingerPrint;
    public AnchorType matchAnchor;
    public FilterOptions options;
    public boolean exception;

    public MatchingFilter(
            List<FilterToken> matchData,
            Pattern matchRegex,
            FingerPrint matchFingerPrint,
            AnchorType anchor,
            FilterOptions options,
            boolean isException) {
        this.matchData = matchData;
        this.matchRegex = matchRegex;
        this.matchFingerPrint = matchFingerPrint;
        this.matchAnchor = anchor;
        this.options = options;
        this.exception = isException;
    }

    /**
     * The options are passed the publisher domain, not the request URL. A rule with neither a
     * regex nor tokens matches on its options alone. A regex takes priority over tokens when both
     * are set.
     */
    public boolean matches(FilterRequest req) {

        if(!options.matchesRequest((RequestType) req.requestType, req.publisherDomain)) return false;
        else if(matchRegex != null) {
            String url = req.url;
            Pattern pattern = matchRegex;
            boolean result = false;
            if (pattern != null) {
                try {
                    if (matcher == null) {
                        matcher = pattern.matcher(url);
                    } else {
                        matcher.reset(url);
                    }
                    // find looks for the pattern anywhere in the URL, not just at its start.
                    result = matcher.find();
                } catch (Exception ex) {
                    // A failing match counts as no match
                    matchRegex.pattern();
                }
            }
            return result;
        }
        else if(matchData != null) {
            String url = req.url;
            FingerPrint urlFingerPrint = (FingerPrint) req.fingerPrint;
            // The fingerprint is a quick prefilter: every bit of the rule's fingerprint must also
            // be set in the URL's. For rule 0b1010 and URL 0b1110, the AND is 0b1010 and token
            // matching runs. For URL 0b0110, the AND is 0b0010 and the rule fails without it.
            return (urlFingerPrint.value & this.matchFingerPrint.value) == this.matchFingerPrint.value
                    && app.util.ScreenUtils.matchesTokens(matchData, matchAnchor, url);
        }

        return true;
    }

    /**
     * Each optional part is preceded by a boolean. The regex is stored as its source and flags,
     * and the anchor as its enum name. options has no presence flag and must be non-null.
     */
    @Override
    public void write(DataOutputStream ds) throws IOException {
        if (matchData != null) {
            ds.writeBoolean(true);
            BinaryLists.writeList(ds, matchData);
        } else {
            ds.writeBoolean(false);
        }

        Pattern regex;
        if (( regex = this.matchRegex) != null) {
            ds.writeBoolean(true);
            ds.writeUTF(regex.pattern());
            ds.writeInt(regex.flags());
        } else {
            ds.writeBoolean(false);
        }

        FingerPrint fp;
        if ((fp = this.matchFingerPrint) != null) {
            ds.writeBoolean(true);
            ds.writeLong(fp.value);
        } else {
            ds.writeBoolean(false);
        }

        AnchorType anchor;
        if( (anchor = this.matchAnchor) != null) {
            ds.writeBoolean(true);
            ds.writeUTF(anchor.name());
        } else {
            ds.writeBoolean(false);
        }

        this.options.write(ds);
        ds.writeBoolean(this.exception);
    }

    /**
     * Pattern does not override equals, so regexes are compared by source string and flags. The
     * transient matcher is ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || (o.getClass() != MatchingFilter.class)) {
            return false;
        } else {
            MatchingFilter other = (MatchingFilter) o;
            if (
                !MediaHelpers.equalsNullSafe(this.matchData, other.matchData) ||
                !MediaHelpers.equalsNullSafe(this.matchFingerPrint, other.matchFingerPrint) ||
                !MediaHelpers.equalsNullSafe(this.matchAnchor, other.matchAnchor) ||
                ((matchRegex == null) ?
                        (other.matchRegex != null) :
                        ((other.matchRegex == null) ||
                                (matchRegex.flags() != other.matchRegex.flags()) ||
                                !matchRegex.pattern().equals(other.matchRegex.pattern()))) ||
                !MediaHelpers.equalsNullSafe(this.options, other.options) ||
                !MediaHelpers.equalsNullSafe(exception, other.exception)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{matchFingerPrint,
                matchRegex == null ? null : matchRegex.pattern(),
                matchRegex == null ? 0 : matchRegex.flags()});
    }

    @Override
    public String toString() {
        return
                "matchData: " + matchData +
                ", matchAnchor: " + matchAnchor +
                ", matchFingerPrint: " + matchFingerPrint +
                ", matchRegex: " + matchRegex +
                ", options: " + options +
                ", isException: " + exception;
    }
}
