/*
 * Holds the type, third-party and domain conditions that decide whether a rule applies to a given
 * request. matchesRequest checks them against a RequestType's bit masks and then the page domain,
 * and MatchingFilter.matches calls it before any URL test. read and write share one layout: three
 * longs, a presence flag followed by the optional third-party value, then the domain and
 * anti-domain lists.
 */
package domain;

import app.util2.MediaHelpers;
import parsing.FilterReaders;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class FilterOptions implements BinarySerializable {
    public long options = 0;
    public long antiOptions = 0;
    public long whiteListOptions = 0;
    public Boolean thirdParty = null;
    public List<DomainName> domainList;
    public List<DomainName> antiDomainList;

    /**
     * Both domain fields start as the same FilterDefaults.DOMAIN_LIST reference, shared by every
     * instance built this way.
     */
    public FilterOptions() {
        domainList = FilterDefaults.DOMAIN_LIST;
        antiDomainList = FilterDefaults.DOMAIN_LIST;
    }

    /**
     * Java evaluates the arguments left to right, so the reads happen in write's order. The nested
     * readBoolean runs only when the presence flag is true; otherwise the value is null.
     */
    public static FilterOptions read(DataInputStream ds) throws IOException {
        return new FilterOptions(
                ds.readLong(),
                ds.readLong(),
                ds.readLong(),
                ds.readBoolean() ? ds.readBoolean() : null,
                FilterReaders.readDomainList(ds),
                FilterReaders.readDomainList(ds)
        );
    }

    @Override
    public void write(DataOutputStream ds) throws IOException {
        ds.writeLong(options);
        ds.writeLong(antiOptions);
        ds.writeLong(whiteListOptions);
        Boolean b = thirdParty;
        if(b != null) {
            ds.writeBoolean(true);
            ds.writeBoolean(b);
        } else {
            ds.writeBoolean(false);
        }
        BinaryLists.writeList(ds, domainList);
        BinaryLists.writeList(ds, antiDomainList);
    }

    /**
     * A request with no resource or whitelist bits matches at once. A rule with whitelist options
     * needs a bit shared with whiteListType plus a domain match. Otherwise any failed condition
     * rejects the request. For example, options 6 and resourceType 4 share bit value 4 and pass,
     * while antiOptions 4 against the same request rejects it.
     */
    public boolean matchesRequest(RequestType reqType, String url) {

        if((reqType.resourceType == 0) && (reqType.whiteListType == 0)) return true;
        else if(whiteListOptions != 0) { //Whitelist filter is set
            return
            ((whiteListOptions & reqType.whiteListType) > 0) &&
                    app.util.ScreenUtils.matchesDomain(
                    url,
                    domainList,
                    antiDomainList);
        } else if(
                //Generic filters are disabled and the filter has no domain restriction or...
                (reqType.disableGenericFilters && domainList.isEmpty()) ||
                //Any options condition is specified and the filter's options don't match the one present
                ((thirdParty != null) && (thirdParty != reqType.thirdParty)) ||
                ((options != 0) && ((options & reqType.resourceType) == 0L)) ||
                //Any anti options condition is specified and is satisfied
                ((antiOptions != 0) && ((antiOptions & reqType.resourceType) > 0L))) {
            return false;
        }

        // Reached only when every option test passed; the domain lists then decide.
        return app.util.ScreenUtils.matchesDomain(url, domainList, antiDomainList);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != FilterOptions.class)) return false;
        FilterOptions other = (FilterOptions)o;
        return
            (MediaHelpers.equalsNullSafe(options, other.options)) &&
            (MediaHelpers.equalsNullSafe(antiOptions, other.antiOptions)) &&
            (MediaHelpers.equalsNullSafe(whiteListOptions, other.whiteListOptions)) &&
            (MediaHelpers.equalsNullSafe(thirdParty, other.thirdParty)) &&
            (MediaHelpers.equalsNullSafe(domainList, other.domainList)) &&
            (MediaHelpers.equalsNullSafe(antiDomainList, other.antiDomainList));
    }

    /**
     * Uses only the option fields, all of which equals also compares, so equal objects keep equal
     * hashes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{options, antiOptions, whiteListOptions, thirdParty});
    }

    @Override
    public String toString() {
        return
            "options: " + options +
            ", antiOptions: " + antiOptions +
            ", whiteListOptions: " + whiteListOptions +
            ", thirdParty: " + thirdParty +
            ", domainList: " + domainList +
            ", antiDomainList: " + antiDomainList;

    }

    public FilterOptions(
            long options,
            long antiOptions,
            long whiteListOptions,
            Boolean thirdParty,
            List<DomainName> domainList,
            List<DomainName> antiDomainList) {
        this.options = options;
        this.antiOptions = antiOptions;
        this.whiteListOptions = whiteListOptions;
        this.thirdParty = thirdParty;
        this.domainList = domainList;
        this.antiDomainList = antiDomainList;
    }
}
