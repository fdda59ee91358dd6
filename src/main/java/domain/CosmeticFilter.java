/*
 * Holds one element-hiding rule: a selector string, the domains it is limited to, the domains it
 * is excluded from, and whether it is an exception. FilterSetList.readFilterSets rebuilds
 * instances from the same field order that write emits. FilterSetList.getCosmeticSelectors and
 * getExceptionSelectors then filter on the exception flag and the two domain lists.
 */
package domain;

import app.util2.MediaHelpers;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class CosmeticFilter implements BinarySerializable {
    public String selector;
    public List<DomainName> domainList;
    public List<DomainName> antiDomainList;
    public boolean exception;

    public CosmeticFilter(
            String selector,
            List<DomainName> domains,
            List<DomainName> antiDomainList,
            boolean isException) {
        this.selector = selector;
        this.domainList = domains;
        this.antiDomainList = antiDomainList;
        exception = isException;
    }

    /**
     * Field order must match the cosmetic loop in FilterSetList.readFilterSets: UTF selector,
     * domain list, anti-domain list, boolean. writeUTF throws on a null selector.
     */
    @Override
    public void write(DataOutputStream ds) throws IOException {
        ds.writeUTF(selector);
        BinaryLists.writeList(ds, domainList);
        BinaryLists.writeList(ds, antiDomainList);
        ds.writeBoolean(exception);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != CosmeticFilter.class)) return false;
        CosmeticFilter other = (CosmeticFilter)o;
        return
                MediaHelpers.equalsNullSafe(selector, other.selector) &&
                        MediaHelpers.equalsNullSafe(domainList, other.domainList) &&
                        MediaHelpers.equalsNullSafe(antiDomainList, other.antiDomainList) &&
                        MediaHelpers.equalsNullSafe(exception, other.exception);
    }

    /**
     * Hashes only the selector, which equals also compares, so equal filters always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{selector});
    }

    @Override
    public String toString() {
        return
                "selector: " + selector +
                ", domainList: " + domainList +
                ", antiDomainList: " + antiDomainList +
                ", isException: " + exception;
    }
}
