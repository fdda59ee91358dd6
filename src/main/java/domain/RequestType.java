/*
 * Describes a request as bit masks of resource and whitelist types, plus third-party and
 * generic-filter switches. These are the values FilterOptions.matchesRequest tests rules against.
 */
package domain;

import app.util2.MediaHelpers;

import java.util.Arrays;

public class RequestType {

    public long resourceType;
    public long whiteListType;
    public boolean thirdParty;
    public boolean disableGenericFilters;
    // Type bits a caller sets before the type is detected (the pop-up bit for new windows); the
    // blocker adds them to resourceType.
    public long flags;

    /**
     * Zero masks mean the type is unknown, and matchesRequest then accepts every rule.
     */
    public RequestType() {
        this.resourceType = 0;
        this.whiteListType = 0;
        this.thirdParty = false;
        this.disableGenericFilters = false;
    }

    /**
     * ORs bit 8 (value 256) into resourceType and returns this same object, so the call can be
     * chained at creation. Calling it twice changes nothing.
     */
    public RequestType withFlagSet() {
        this.resourceType |= (1 << 8);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != RequestType.class)) return false;
        RequestType other = (RequestType)o;
        return
                (MediaHelpers.equalsNullSafe(resourceType, other.resourceType)) &&
                (MediaHelpers.equalsNullSafe(whiteListType, other.whiteListType)) &&
                (MediaHelpers.equalsNullSafe(thirdParty, other.thirdParty)) &&
                (MediaHelpers.equalsNullSafe(disableGenericFilters, other.disableGenericFilters));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{resourceType, whiteListType, thirdParty, disableGenericFilters});
    }

    @Override
    public String toString() {
        return
                "resourceType: " + resourceType +
                        ", whiteListType: " + whiteListType +
                        ", isThirdParty: " + thirdParty +
                        ", disableGenericFilters: " + disableGenericFilters;
    }
}
