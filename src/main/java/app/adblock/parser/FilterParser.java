/*
 * Parses a list in one pass. parse() returns an invalid, empty list unless the first non-blank
 * line is an "[Adblock" header. After that, "!" lines feed parseMetadata, "[" lines are skipped
 * and every other line goes to parseFilter. parseFilter sorts each line into cosmeticFilters,
 * whiteListFilters or matchingFilters, or drops it. A line whose options or regex cannot be read
 * throws, and parse catches that so only the line is lost. The checksum is compared only after all
 * lines are read, so a mismatch throws away the whole parsed list.
 */
package app.adblock.parser;

import android.util.Base64;

import domain.AnchorType;
import domain.CosmeticFilter;
import domain.DomainName;
import domain.FilterDefaults;
import domain.FilterList;
import domain.FilterOptions;
import domain.FilterToken;
import domain.FingerPrint;
import domain.MatchingFilter;
import domain.WhiteListFilter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses a filter list in Adblock Plus syntax into a FilterList: the "! Key: value" header
 * comments, network filters ("||host^$options", "@@" exceptions, "/regex/"), whitelist filters
 * (exceptions with $document, $elemhide, $generichide or $genericblock) and element-hiding rules
 * ("domains##selector", "#@#" exceptions).
 */
public class FilterParser {

    /**
     * Mode of a list just downloaded: a "! Checksum:" line in it must match the content. The app's
     * own saved copy (mode 1) was checked when it was downloaded.
     */
    public static final int MODE_DOWNLOADED = 0;

    // Resource types, matched against RequestType.resourceType
    public static final long TYPE_OTHER = 0x1L;
    /**
     * Each type is its own bit, so parseOptions can OR several into one mask: "$script,image"
     * gives 0x2 | 0x4 = 0x6.
     */
    public static final long TYPE_SCRIPT = 0x2L;
    public static final long TYPE_IMAGE = 0x4L;
    public static final long TYPE_STYLESHEET = 0x8L;
    public static final long TYPE_OBJECT = 0x10L;
    public static final long TYPE_XMLHTTPREQUEST = 0x20L;
    public static final long TYPE_SUBDOCUMENT = 0x40L;
    public static final long TYPE_POPUP = 0x80L;
    // RequestType.withFlagSet sets this bit
    public static final long TYPE_MEDIA = 0x100L;
    public static final long TYPE_FONT = 0x200L;
    public static final long TYPE_PING = 0x400L;
    public static final long TYPE_WEBSOCKET = 0x800L;

    // Whitelist types, matched against RequestType.whiteListType; DomainConfig reads them as
    // bit12Set (generic hiding), bit13Set (document), bit14Set (element hiding) and bit15Set
    // (generic blocking).
    public static final long WHITELIST_GENERICHIDE = 0x1000L;
    /**
     * parseOptions sets the document bit only for an "@@" exception; on a blocking filter
     * $document is ignored.
     */
    public static final long WHITELIST_DOCUMENT = 0x2000L;
    public static final long WHITELIST_ELEMHIDE = 0x4000L;
    public static final long WHITELIST_GENERICBLOCK = 0x8000L;

    /**
     * find() with "^" tests only the start of the line, in any case, so "[Adblock Plus 2.0]" and "
     * [adblock]" both pass.
     */
    public static final Pattern HEADER = Pattern.compile("^\\s*\\[\\s*adblock", Pattern.CASE_INSENSITIVE);
    /**
     * matches() needs the whole line in the form "! key: value". The lazy key stops at the first
     * colon: "! Title: Easy: List" gives key "Title" and value "Easy: List".
     */
    public static final Pattern META = Pattern.compile("^\\s*!\\s*([\\w ]+?)\\s*:\\s*(.*?)\\s*$");
    /**
     * MULTILINE lets "^" match at any line start. The pattern takes the trailing line break with
     * it, so the line goes away whole.
     */
    public static final Pattern CHECKSUM_LINE = Pattern.compile("^\\s*!\\s*checksum[\\s\\-:]+([\\w+/=]+).*\\n", Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);
    /**
     * Only the first number and an optional unit word are read, so "4 days (update frequency)"
     * still matches.
     */
    public static final Pattern EXPIRES = Pattern.compile("(\\d+)\\s*(h|hour|hours|d|day|days)?", Pattern.CASE_INSENSITIVE);

    /**
     * name identifies the list in FilterSetList (the subscription's address). A text without the
     * "[Adblock" header, or a downloaded text whose checksum does not match, gives an invalid list
     * with no filters.
     */
    public FilterList parse(String name, String text, int mode) {
        // The list starts invalid, so every early return below hands back a list that callers
        // treat as failed.
        FilterList list = new FilterList(false, name);
        if (text == null) {
            return list;
        }
        // Removing carriage returns lets CRLF lists split on "\n". The same normalized text is
        // hashed for the checksum later.
        String normalized = text.replace("\r", "");
        String[] lines = normalized.split("\n");
        // Leading blank lines are skipped, so the header only has to be the first non-blank line.
        int first = 0;
        while (first < lines.length && lines[first].trim().isEmpty()) {
            first++;
        }
        if (first >= lines.length || !HEADER.matcher(lines[first]).find()) {
            return list;
        }

        // Parsing starts after the header line, so the header is never read as a filter.
        for (int i = first + 1; i < lines.length; i++) {
            String line = lines[i].trim();
            if (line.isEmpty()) {
                continue;
            }
            // Comment lines are never filters. Only those of the "! key: value" form change the
            // list.
            if (line.startsWith("!")) {
                parseMetadata(list, line);
                continue;
            }
            // Any further bracketed line, such as a second header, is ignored.
            if (line.startsWith("[")) {
                continue;
            }
            // parseOptions throws IllegalArgumentException on an unknown option, and
            // Pattern.compile throws PatternSyntaxException on a bad "/regex/". Both are
            // RuntimeExceptions and drop only this line.
            try {
                parseFilter(list, line);
            } catch (RuntimeException e) {
                // a filter this engine cannot read is skipped, as Adblock Plus skips invalid ones
            }
        }

        // Only downloaded lists that carry a checksum line are checked. A list without one passes.
        // On a mismatch, a new invalid list replaces everything parsed above.
        if (mode == MODE_DOWNLOADED && !list.checksum.isEmpty() && !list.checksum.equals(computeChecksum(normalized))) {
            return new FilterList(false, name);
        }
        // valid becomes true only after the header, every line and the checksum have been handled.
        list.valid = true;
        return list;
    }

    public final void parseMetadata(FilterList list, String line) {
        Matcher m = META.matcher(line);
        // Comments without a "key:" part, such as "! plain note", change nothing.
        if (!m.matches()) {
            return;
        }
        // Lower-casing with Locale.ROOT makes "Title", "TITLE" and "title" pick the same case.
        String key = m.group(1).toLowerCase(Locale.ROOT);
        String value = m.group(2);
        switch (key) {
            case "title":
                list.title = value;
                break;
            case "homepage":
                list.homepage = value;
                break;
            case "redirect":
                list.redirectUrl = value;
                break;
            case "checksum":
                // Only the first word is kept, so "abc123 extra" stores "abc123".
                list.checksum = value.split("\\s")[0];
                break;
            case "version":
                try {
                    // Every non-digit is stripped before parsing: "1.2.3" gives 123. "beta" leaves
                    // "", which throws and gives -1.
                    list.version = Long.parseLong(value.replaceAll("\\D", ""));
                } catch (NumberFormatException e) {
                    list.version = -1L;
                }
                break;
            case "expires":
                // Stored in seconds: "4 days" gives 345600, "12 hours" gives 43200
                Matcher e = EXPIRES.matcher(value);
                // With no number, expireTime keeps its earlier value. With no unit, days are
                // assumed: "5" gives 5 * 86400 = 432000. Any unit word starting with "h" counts as
                // hours.
                if (e.find()) {
                    long amount = Long.parseLong(e.group(1));
                    String unit = e.group(2);
                    boolean hours = unit != null && unit.toLowerCase(Locale.ROOT).startsWith("h");
                    list.expireTime = amount * (hours ? 3600L : 86400L);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adblock Plus checksum: MD5 of the text without carriage returns, blank lines and the
     * checksum line (removed in that order), in Base64 without padding.
     */
    public static String computeChecksum(String text) {
        // Runs of "\n" collapse to one, which drops empty lines; a line holding only spaces stays.
        // replaceFirst removes only the first checksum line.
        String data = CHECKSUM_LINE.matcher(text.replaceAll("\n+", "\n")).replaceFirst("");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(data.getBytes(StandardCharsets.UTF_8));
            // The 16-byte MD5 encodes to 24 Base64 characters ending in "=="; stripping "=" leaves
            // the 22-character unpadded form the lists carry. NO_WRAP keeps line breaks out.
            return Base64.encodeToString(digest, Base64.NO_WRAP).replace("=", "");
        } catch (Exception e) {
            // On failure "" is returned. In parse it can never equal a non-empty list checksum, so
            // the list is rejected.
            return "";
        }
    }

    public final void parseFilter(FilterList list, String line) {
        // Element-hiding rules are recognised before network syntax. "a.com,~b.a.com##.banner"
        // gives domains "a.com,~b.a.com" and selector ".banner".
        int hidingIndex = line.indexOf("##");
        int exceptionIndex = line.indexOf("#@#");
        if (hidingIndex != -1 || exceptionIndex != -1) {
            // When both markers occur, the one nearer the start decides the kind of rule.
            boolean exception = exceptionIndex != -1 && (hidingIndex == -1 || exceptionIndex < hidingIndex);
            int index = exception ? exceptionIndex : hidingIndex;
            // Skips 3 characters for "#@#" and 2 for "##". Domains are everything before the
            // marker and may be empty, which makes a generic rule.
            String selector = line.substring(index + (exception ? 3 : 2)).trim();
            String domains = line.substring(0, index);
            // A rule with no selector hides nothing and is dropped.
            if (selector.isEmpty()) {
                return;
            }
            List<DomainName> domainList = new ArrayList<>();
            List<DomainName> antiDomainList = new ArrayList<>();
            splitDomains(domains, ",", domainList, antiDomainList);
            list.cosmeticFilters.add(new CosmeticFilter(selector, domainList, antiDomainList, exception));
            return;
        }
        // Reached only when no "##" or "#@#" was found. These rules are skipped rather than read
        // as network filters.
        if (line.contains("#?#") || line.contains("#$#")) {
            // extended CSS and snippets are not supported
            return;
        }

        // An "@@" prefix marks an exception; the rest is read as an ordinary pattern.
        boolean exception = line.startsWith("@@");
        String pattern = exception ? line.substring(2) : line;
        FilterOptions options = new FilterOptions();
        boolean matchCase = false;

        // The last '$' starts the options. A pattern that is itself "/.../" is not split, so
        // "/ad$/" stays a regex. "/ad$/$script" splits into "/ad$/" and "script", and isRegex is
        // recomputed.
        int optionsIndex = pattern.lastIndexOf('$');
        boolean isRegex = pattern.startsWith("/") && pattern.endsWith("/") && pattern.length() > 2;
        if (optionsIndex != -1 && !isRegex) {
            String optionText = pattern.substring(optionsIndex + 1);
            pattern = pattern.substring(0, optionsIndex);
            isRegex = pattern.startsWith("/") && pattern.endsWith("/") && pattern.length() > 2;
            matchCase = parseOptions(options, optionText, exception);
        }

        // Any whitelist bit turns the filter into a page whitelist. Blocking filters and regex
        // exceptions carrying such bits are dropped, not matched.
        if (options.whiteListOptions != 0) {
            // Only exception filters whitelist pages; these go to the whitelist filters.
            if (!exception || isRegex) {
                return;
            }
            AnchorType anchor = anchorOf(pattern);
            List<FilterToken> tokens = tokensOf(stripAnchors(pattern, anchor), matchCase);
            list.whiteListFilters.add(new WhiteListFilter(tokens, anchor, options));
            return;
        }

        // The text between the slashes is compiled case-insensitively unless $match-case was
        // given. A bad regex throws to parse.
        if (isRegex) {
            String regex = pattern.substring(1, pattern.length() - 1);
            Pattern compiled = Pattern.compile(regex, matchCase ? 0 : Pattern.CASE_INSENSITIVE);
            list.matchingFilters.add(new MatchingFilter(null, compiled, null, null, options, exception));
            return;
        }

        AnchorType anchor = anchorOf(pattern);
        List<FilterToken> tokens = tokensOf(stripAnchors(pattern, anchor), matchCase);
        // A filter with no literal token is kept only when it names a resource type, a domain
        // option or a party option.
        if (tokens.isEmpty() && options.options == 0 && options.domainList.isEmpty() && options.thirdParty == null) {
            // "*" or "|" alone would match every request
            return;
        }
        list.matchingFilters.add(new MatchingFilter(tokens, null, new FingerPrint(tokens), anchor, options, exception));
    }

    public static AnchorType anchorOf(String pattern) {
        boolean end = pattern.length() > 1 && pattern.endsWith("|") && !pattern.endsWith("||");
        if (pattern.startsWith("||")) {
            return end ? AnchorType.DOMAIN_AND_END : AnchorType.DOMAIN;
        } else if (pattern.startsWith("|")) {
            return end ? AnchorType.START_AND_END : AnchorType.START;
        }
        return end ? AnchorType.END : AnchorType.NONE;
    }

    /**
     * Strips exactly the characters anchorOf recognised: "||a.com|" with DOMAIN_AND_END gives
     * "a.com".
     */
    public static String stripAnchors(String pattern, AnchorType anchor) {
        String p = pattern;
        if (anchor == AnchorType.DOMAIN || anchor == AnchorType.DOMAIN_AND_END) {
            p = p.substring(2);
        } else if (anchor == AnchorType.START || anchor == AnchorType.START_AND_END) {
            p = p.substring(1);
        }
        if (anchor == AnchorType.END || anchor == AnchorType.START_AND_END || anchor == AnchorType.DOMAIN_AND_END) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /**
     * The pattern's literal parts between '*' wildcards, in order; '^' stays in a token as the
     * separator placeholder.
     */
    public static List<FilterToken> tokensOf(String pattern, boolean matchCase) {
        // Lower-casing here pairs with the case-insensitive default; $match-case keeps the
        // original case.
        List<FilterToken> tokens = new ArrayList<>();
        String p = matchCase ? pattern : pattern.toLowerCase(Locale.ROOT);
        // Empty parts from leading, trailing or doubled stars are dropped: "ad*banner**x" gives
        // "ad", "banner", "x".
        for (String part : p.split("\\*")) {
            if (!part.isEmpty()) {
                tokens.add(new FilterToken(part));
            }
        }
        return tokens;
    }

    /**
     * Fills the options from "$a,b,~c,domain=x|~y". Returns true for $match-case. An option this
     * engine does not support (csp, rewrite, redirect...) makes the whole filter unusable.
     */
    public final boolean parseOptions(FilterOptions options, String text, boolean exception) {
        boolean matchCase = false;
        // Options are comma separated; empty entries from ",," are skipped.
        for (String raw : text.split(",")) {
            String option = raw.trim().toLowerCase(Locale.ROOT);
            if (option.isEmpty()) {
                continue;
            }
            boolean inverse = option.startsWith("~");
            String name = inverse ? option.substring(1) : option;
            // Domain values are separated by '|': "domain=a.com|~b.a.com". A later domain= option
            // replaces an earlier one.
            if (name.startsWith("domain=")) {
                List<DomainName> domainList = new ArrayList<>();
                List<DomainName> antiDomainList = new ArrayList<>();
                splitDomains(raw.trim().substring(7), "\\|", domainList, antiDomainList);
                // An empty side falls back to FilterDefaults.DOMAIN_LIST rather than keeping a
                // fresh empty list.
                options.domainList = domainList.isEmpty() ? FilterDefaults.DOMAIN_LIST : domainList;
                options.antiDomainList = antiDomainList.isEmpty() ? FilterDefaults.DOMAIN_LIST : antiDomainList;
                continue;
            }
            switch (name) {
                // "third-party" gives true and "~third-party" false. Without any party option
                // thirdParty stays null, which lets parseFilter keep a token-less filter only when
                // some other restriction is present.
                case "third-party":
                case "3p":
                    options.thirdParty = !inverse;
                    continue;
                case "first-party":
                case "1p":
                    // "first-party" gives false and "~first-party" true, the mirror of
                    // third-party.
                    options.thirdParty = inverse;
                    continue;
                case "match-case":
                    matchCase = true;
                    continue;
                case "document":
                    if (exception) {
                        options.whiteListOptions |= WHITELIST_DOCUMENT;
                    }
                    continue;
                // Unlike $document, these bits are set on blocking filters too; parseFilter then
                // drops such filters.
                case "elemhide":
                case "ehide":
                    options.whiteListOptions |= WHITELIST_ELEMHIDE;
                    continue;
                case "generichide":
                case "ghide":
                    options.whiteListOptions |= WHITELIST_GENERICHIDE;
                    continue;
                case "genericblock":
                    options.whiteListOptions |= WHITELIST_GENERICBLOCK;
                    continue;
                default:
                    break;
            }
            // An unknown name maps to 0, and the throw makes parse skip the whole line rather than
            // widen the filter.
            long type = typeOf(name);
            if (type == 0L) {
                throw new IllegalArgumentException("unsupported filter option: " + name);
            }
            // "~image" goes into antiOptions, the types excluded; "image" goes into options.
            if (inverse) {
                options.antiOptions |= type;
            } else {
                options.options |= type;
            }
        }
        return matchCase;
    }

    /**
     * Aliases map to the same bit: "css" and "stylesheet" both give TYPE_STYLESHEET. Anything else
     * gives 0.
     */
    public static long typeOf(String name) {
        switch (name) {
            case "other": return TYPE_OTHER;
            case "script": return TYPE_SCRIPT;
            case "image": return TYPE_IMAGE;
            case "stylesheet":
            case "css": return TYPE_STYLESHEET;
            case "object":
            case "object-subrequest": return TYPE_OBJECT;
            case "xmlhttprequest":
            case "xhr": return TYPE_XMLHTTPREQUEST;
            case "subdocument":
            case "frame": return TYPE_SUBDOCUMENT;
            case "popup": return TYPE_POPUP;
            case "media": return TYPE_MEDIA;
            case "font": return TYPE_FONT;
            case "ping": return TYPE_PING;
            case "websocket": return TYPE_WEBSOCKET;
            default: return 0L;
        }
    }

    /**
     * Splits "a.com,~b.a.com" into included and excluded (leading '~') lower-case domains.
     */
    public static void splitDomains(String text, String separator, List<DomainName> domainList, List<DomainName> antiDomainList) {
        // The separator is a regex, so callers pass "," for hiding rules and "\\|" for domain=
        // options.
        for (String raw : text.split(separator)) {
            String domain = raw.trim().toLowerCase(Locale.ROOT);
            if (domain.isEmpty()) {
                continue;
            }
            // A bare "~" adds nothing to either list.
            if (domain.startsWith("~")) {
                if (domain.length() > 1) {
                    antiDomainList.add(new DomainName(domain.substring(1)));
                }
            } else {
                domainList.add(new DomainName(domain));
            }
        }
    }
}
