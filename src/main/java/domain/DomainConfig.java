/*
 * Records which of four whitelist bits the given filter lists grant for one page URL and host.
 * Flags are recomputed only when update receives a different URL. computeFlags keeps whitelist
 * filters whose options match the host, whose fingerprint bits are covered by the URL's
 * fingerprint, and whose tokens match the URL. It then ORs their option bits together. Each bit is
 * stored under both a bit name and a descriptive name.
 */
package domain;

import app.util2.MediaHelpers;

import java.util.List;
import java.util.Objects;

public class DomainConfig {

    public String        domainUrl;
    public String        domainHostName;
    public boolean       bit12Set,
                         bit13Set,
                         bit15Set,
                         bit14Set;
    // The same four flags under the names FilterSetList reads: generic hiding (bit 12), document
    // (bit 13), element hiding (bit 14) and generic blocking (bit 15) whitelisted.
    public boolean genericHideWhiteListed, documentWhiteListed, elementHideWhiteListed, genericBlockWhiteListed;

    public DomainConfig() {
        reset();
    }

    public synchronized void reset() {

        domainUrl = "";
        domainHostName = "";
        bit12Set = false;
        bit13Set = false;
        bit15Set = false;
        bit14Set = false;
        genericHideWhiteListed = false;
        documentWhiteListed = false;
        elementHideWhiteListed = false;
        genericBlockWhiteListed = false;
    }

    public synchronized void update(String domainUrl, String domainHostName,
                                    List<FilterList> filterSets) {

        // A repeat call with the same URL keeps the cached flags even if the host or filter lists
        // differ. A new URL clears everything before recomputing.
        if (!this.domainUrl.equals(domainUrl)) {
            reset();
            this.domainUrl = domainUrl;
            this.domainHostName = domainHostName;
            computeFlags(domainUrl, domainHostName, filterSets);
        }
    }

    public final void computeFlags(String domainUrl, String domainHostName,
                                   List<FilterList> filterSets) {

        long flags = 0;

        // 0xF000 has all four flag bits (0x1000 to 0x8000) set
        for (int i = 0; i < filterSets.size() && flags != 0xF000L; i++) {

            FilterList filterSet = filterSets.get(i);

            // A request description carrying all four whitelist types, and the URL's fingerprint,
            // are rebuilt for each list and tested against each of its filters.
            final RequestType requestType = new RequestType();
            requestType.whiteListType = 0xF000L;

            final FingerPrint m_fingerPrint = new FingerPrint(domainUrl);
            long m_applicableFlags = 0;
            for (int j = 0;
                    j < filterSet.whiteListFilters.size() && m_applicableFlags != 0xF000L; j++) {

                final WhiteListFilter m_whiteListFilter = filterSet.whiteListFilters.get(j);

                /*SEE IF REQUEST TYPE MATCHES*/
                boolean doesTypeMatch = m_whiteListFilter.options.matchesRequest(requestType, domainHostName);

                if (doesTypeMatch) {
                    /*SEE IF THE DOMAINS MATCH*/
                    boolean doDomainsMatch = (m_fingerPrint.value & m_whiteListFilter.matchFingerPrint.value)
                                                == m_whiteListFilter.matchFingerPrint.value;

                    if (doDomainsMatch) {
                        /*AND FINALLY MATCH THE URL*/
                        boolean doesUrlMatch = app.util.ScreenUtils
                                .matchesTokens(m_whiteListFilter.matchData, m_whiteListFilter.matchAnchor, domainUrl);

                        if (doesUrlMatch) {
                            // Options bits are accumulated as they are, but only 0x1000 to 0x8000
                            // are read below.
                            m_applicableFlags |= m_whiteListFilter.options.whiteListOptions;
                        }
                    }
                }
            }

            flags |= m_applicableFlags;
        }

        // Each bit found sets both of its flags, and bits not found stay false from reset. For
        // example, flags 0x5000 set bit12Set with genericHideWhiteListed and bit14Set with
        // elementHideWhiteListed.
        if ((flags & 0x1000L) > 0) {
            bit12Set = true;
            genericHideWhiteListed = true;
        }

        if ((flags & 0x2000L) > 0) {
            bit13Set = true;
            documentWhiteListed = true;
        }

        if ((flags & 0x8000L) > 0) {
            bit15Set = true;
            genericBlockWhiteListed = true;
        }

        if ((flags & 0x4000L) > 0) {
            bit14Set = true;
            elementHideWhiteListed = true;
        }
    }

    @Override
    public synchronized boolean equals(Object o) {

        if (this == o) return true;
        if (o == null || DomainConfig.class != o.getClass()) return false;

        DomainConfig that = (DomainConfig) o;

        // Only the URL, host and bit-named flags are compared. computeFlags sets the descriptive
        // flags together with these, and hashCode and toString use the same six fields.
        return  MediaHelpers.equalsNullSafe(domainUrl, that.domainUrl) &&
                MediaHelpers.equalsNullSafe(domainHostName, that.domainHostName) &&
                MediaHelpers.equalsNullSafe(bit12Set, that.bit12Set) &&
                MediaHelpers.equalsNullSafe(bit13Set, that.bit13Set) &&
                MediaHelpers.equalsNullSafe(bit15Set, that.bit15Set) &&
                MediaHelpers.equalsNullSafe(bit14Set, that.bit14Set);
    }

    @Override
    public synchronized int hashCode() {
        return Objects.hash(domainUrl, domainHostName, bit12Set, bit13Set, bit15Set, bit14Set);
    }

    @Override
    public synchronized String toString() {

        return "domainUrl: " + domainUrl +
                " - domainHostName: " + domainHostName +
                " - " + bit12Set +
                ", " + bit13Set +
                ", " + bit15Set +
                ", " + bit14Set;
    }
}
