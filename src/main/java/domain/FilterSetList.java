/*
 * Holds every loaded filter list and answers the blocking questions for a page: whether a request
 * should be blocked and which cosmetic selectors apply. Each query first calls cache.update with
 * the page's URL or host, its domain and the current lists. It then reads the whitelist flags that
 * DomainConfig computed, while holding its monitor. addFilterSet replaces or appends a list and
 * resets that cache, so the next query recomputes the flags. readFilterSets rebuilds the whole
 * structure from the layout produced by write and the element classes' write methods.
 */
package domain;

import request.FilterRequest;

import app.util2.MediaHelpers;
import parsing.FilterReaders;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class FilterSetList implements BinarySerializable {

    public List<FilterList> filterSets;
    public transient DomainConfig cache;

    public FilterSetList() {
        this.filterSets = new ArrayList<>();
        this.cache = new DomainConfig();
    }

    public FilterSetList(List<FilterList> filterSets) {
        this.filterSets = filterSets;
        this.cache = new DomainConfig();
    }

    /**
     * Reads an int count of lists. For each list it then reads the metadata in FilterList.write's
     * order, the matching filters through BinaryLists.readList, and the cosmetic and whitelist
     * filters inline as an int count followed by their fields. Whitelist fingerprints are taken
     * from the stream, not recomputed from the tokens.
     */
    public static FilterSetList readFilterSets(DataInputStream ds) throws IOException {
        int i;
        int size3;
        int j;
        String s5;
        List<DomainName> list2;
        List<DomainName> list3;
        boolean exception;
        int size4;
        int k;
        int size5;
        int l;
        String s6;
        AnchorType anchor;
        int size6 = ds.readInt();
        ArrayList<FilterList> filterSets = new ArrayList<>(size6);


        for(i = 0; i < size6; ++i) {
            boolean valid = ds.readBoolean();
            String name = ds.readUTF();
            String title = ds.readUTF();
            String homepage = ds.readUTF();
            long expireTime = ds.readLong();
            String redirectUrl = ds.readUTF();
            String checksum = ds.readUTF();
            long version = ds.readLong();

            List matchingFilters = BinaryLists.readList(ds, FilterReaders.matchingFilterReader);
            size3 = ds.readInt();
            List<CosmeticFilter> cosmeticFilters = new ArrayList<>(size3);

            for(j = 0; j < size3; ++j) {
                s5 = ds.readUTF();
                list2 = FilterReaders.readDomainList(ds);
                list3 = FilterReaders.readDomainList(ds);
                exception = ds.readBoolean();
                cosmeticFilters.add(new CosmeticFilter(s5, list2, list3, exception));
            }

            size4 = ds.readInt();
            List<WhiteListFilter> whiteListFilters = new ArrayList<>(size4);

            for(k = 0; k < size4; ++k) {
                size5 = ds.readInt();
                List<FilterToken> tokens = new ArrayList<>(size5);

                for(l = 0; l < size5; ++l) {
                    s6 = ds.readUTF();
                    tokens.add(new FilterToken(s6));
                }

                FingerPrint fingerPrint = new FingerPrint(ds.readLong());
                // valueOf throws IllegalArgumentException if the stored name matches no AnchorType
                // constant.
                anchor = AnchorType.valueOf(ds.readUTF());
                FilterOptions options = FilterOptions.read(ds);
                whiteListFilters.add(new WhiteListFilter(tokens, fingerPrint, anchor, options));
            }

            filterSets.add(
                    new FilterList(
                            valid,
                            name,
                            title,
                            homepage,
                            expireTime,
                            redirectUrl,
                            checksum,
                            version,
                            (ArrayList)matchingFilters,
                            (ArrayList)cosmeticFilters,
                            (ArrayList)whiteListFilters));
        }

        return new FilterSetList(filterSets);
    }

    /**
     * Lists are identified by name: a list with an existing name replaces the old one in place,
     * keeping its position; otherwise it is appended. The cache reset makes the next query
     * recompute DomainConfig from the new lists.
     */
    public void addFilterSet(FilterList newList) {
        int fsIndex = indexOfName(newList.name);
        if(fsIndex != -1) {
            this.filterSets.set(fsIndex, newList);
        } else {
            this.filterSets.add(newList);
        }

        cache.reset();
    }

    @Override
    public void write(DataOutputStream ds) throws IOException {
        BinaryLists.writeList(ds, filterSets);
    }

    /**
     * Collects the selectors of exception cosmetic filters whose domain lists accept the page
     * domain. Filters with no domain restriction are dropped when isCachedFirst reports the page
     * as generic-hide whitelisted, so only domain-specific exceptions remain.
     */
    public List<String> getExceptionSelectors(String url, String domain) {
        List<String> exceptionSelectors = new ArrayList<>(2000);
        List<String> selectors;

        boolean isPageWhiteListed = isCachedFirst(url, domain);

        for (FilterList filterList: this.filterSets) {
            selectors = filterList.cosmeticFilters
                    .stream()
                    .filter(f -> f.exception)
                    .filter(f -> !(f.domainList.isEmpty() && isPageWhiteListed))
                    .filter(f -> app.util.ScreenUtils.matchesDomain(domain, f.domainList, f.antiDomainList))
                    .map(f -> f.selector)
                    .collect(Collectors.toList());
            exceptionSelectors.addAll(selectors);
        }

        return exceptionSelectors;
    }

    /**
     * Same selection as getExceptionSelectors, but for non-exception filters. The capacity is the
     * total cosmetic filter count across all lists, an upper bound, so the result never needs to
     * grow.
     */
    public List<String> getCosmeticSelectors(String url, String domain) {
        int countFilters = this.filterSets
                .stream()
                .mapToInt(filterList -> filterList.getCosmeticFilterCount())
                .sum();

        List<String> cosmeticSelectors = new ArrayList<>(countFilters);
        List<String> selectors;
        boolean isPageWhiteListed = isCachedFirst(url, domain);

        for (FilterList filterList: this.filterSets) {
            selectors = filterList.cosmeticFilters
                .stream()
                .filter(f -> !f.exception)
                .filter(f -> !(f.domainList.isEmpty() && isPageWhiteListed))
                .filter(f -> app.util.ScreenUtils.matchesDomain(domain, f.domainList, f.antiDomainList))
                .map(f -> f.selector)
                .collect(Collectors.toList());
            cosmeticSelectors.addAll(selectors);
        }

        return cosmeticSelectors;
    }

    /**
     * Equality and hashCode rest on filterSets alone; the transient cache takes no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || (o.getClass() != FilterSetList.class)) {
            return false;
        }
        FilterSetList other = (FilterSetList) o;
        return (MediaHelpers.equalsNullSafe(this.filterSets, other.filterSets));
    }

    /**
     * Linear scan returning the first list whose name equals the argument, or -1. A null argument
     * never matches.
     */
    public final int indexOfName(String name) {
        int count = this.filterSets.size();
        for(int i = 0; i < count; ++i) {
            FilterList filterList = this.filterSets.get(i);
            if(filterList.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Refreshes the cache for this page, then returns its generic-hide flag.
     */
    public boolean isCachedFirst(String url, String domain) {
        this.cache.update(url, domain, this.filterSets);

        DomainConfig config = this.cache;
        synchronized (config) {
            return config.genericHideWhiteListed;
        }
    }

    /**
     * True when the document is whitelisted or, failing that, when element hiding is whitelisted
     * for it. Each flag is read under the DomainConfig monitor.
     */
    public boolean isCachedMatch(String url, String domain) {
        this.cache.update(url, domain, this.filterSets);

        DomainConfig config = this.cache;
        boolean documentWhiteListed;
        synchronized (config) {
            documentWhiteListed = config.documentWhiteListed;
        }
        if (documentWhiteListed) {
            return true;
        }
        DomainConfig config1 = this.cache;
        synchronized (config1) {
            return config1.elementHideWhiteListed;
        }
    }

    @Override
    public int hashCode() {
        return MediaHelpers.hashCodeNullSafe(this.filterSets);
    }

    public void validateFilters(String listName) {
        int cosmeticFilters;
        int whiteListFilters;
        int matchingFilters;
        for (FilterList filterList: this.filterSets) {
            cosmeticFilters = filterList.getCosmeticFilterCount();
            matchingFilters = filterList.matchingFilters.size();
            whiteListFilters = filterList.whiteListFilters.size();
        }
    }

    /**
     * Builds a FilterRequest and refreshes the cache from its host and publisher domain. When
     * generic blocking is whitelisted, it sets disableGenericFilters on the request's type, so
     * FilterOptions.matchesRequest rejects rules that have no domains.
     */
    public boolean matches(String url, RequestType type, String domain, String pageUrl) {
        FilterRequest req = new FilterRequest(url, type, domain, pageUrl);

        String documentUrlHostName = req.documentUrlHostName;
        String publisherDomain = req.publisherDomain;
        cache.update(documentUrlHostName, publisherDomain, filterSets);

        DomainConfig config = this.cache;
        boolean genericBlockWhiteListed;
        synchronized (config) {
            genericBlockWhiteListed = config.genericBlockWhiteListed;
        }
        if(genericBlockWhiteListed) {
            ((RequestType) req.requestType).disableGenericFilters = true;
        }

        // Any matching blocking filter marks the request. Any matching exception stops both loops,
        // since the answer is then false whatever the later filters say. Example: a blocking
        // filter in list 1 and a matching exception in list 2 give block true and allow true, so
        // the result is false.
        boolean blockRequest = false;
        boolean allowRequest = false;
        for (int i = 0; i < filterSets.size() && !allowRequest; i++) {
            FilterList filterList = filterSets.get(i);

            for (int x = 0; x < filterList.matchingFilters.size() && !allowRequest; x++) {
                MatchingFilter f = filterList.matchingFilters.get(x);

                // Once blockRequest is set, later blocking filters are skipped without calling
                // matches, but exceptions are still tested.
                if (!blockRequest && !f.exception && f.matches(req)) blockRequest = true;
                if (!allowRequest && f.exception && f.matches(req)) allowRequest = true; //whitelist prerequisite
            }

        }
        return blockRequest && !allowRequest;
    }

    /**
     * Numbers the lists from 1 and reserves 4096 chars per list up front.
     */
    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder(4096 * filterSets.size());
        for(int i = 0; i < filterSets.size(); ++i) {
            sb.append("FilterSet#");
            sb.append(i + 1);
            sb.append(": ");
            sb.append(filterSets.get(i));
        }
        return sb.toString();
    }
}
