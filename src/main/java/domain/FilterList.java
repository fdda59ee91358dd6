/*
 * Bundles one filter list's metadata with its three kinds of rules: request-matching, cosmetic and
 * whitelist filters. write emits the metadata and then the three lists, in the exact order
 * FilterSetList.readFilterSets reads them back, and that reader passes the values to the full
 * constructor. FilterSetList identifies lists by name when adding them, and it walks their rules
 * to match requests and collect selectors. The transient url is never written; both constructors
 * set it equal to name, so after a round trip it again equals name.
 */
package domain;

import app.util2.MediaHelpers;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class FilterList implements BinarySerializable {
    public boolean valid;
    public String name;
    // The name under which some callers read it: the address of the list
    public transient String url;
    public String title;
    public String homepage;
    public long expireTime;
    public String redirectUrl;
    public String checksum;
    public long version;

    public ArrayList<MatchingFilter> matchingFilters;
    public ArrayList<CosmeticFilter> cosmeticFilters;
    public ArrayList<WhiteListFilter> whiteListFilters;

    /**
     * Creates an empty list. Strings default to empty rather than null so that write, whose
     * writeUTF calls reject null, can run at once. version starts at -1 and expireTime at 0.
     */
    public FilterList(
            boolean valid,
            String name) {
        this.valid = valid;
        this.name = name;
        this.url = name;
        this.title = "";
        this.homepage = "";
        this.expireTime = 0L;
        this.redirectUrl = "";
        this.checksum = "";
        this.version = -1L;
        this.matchingFilters = new ArrayList<>();
        this.cosmeticFilters = new ArrayList<>();
        this.whiteListFilters = new ArrayList<>();
    }

    public int getCosmeticFilterCount() {
        return cosmeticFilters.size();
    }

    /**
     * The order is fixed: any change here must be made in FilterSetList.readFilterSets too, or
     * every later field is read from the wrong offset. url is left out.
     */
    @Override
    public void write(DataOutputStream ds) throws IOException {
        ds.writeBoolean(valid);
        ds.writeUTF(name);
        ds.writeUTF(title);
        ds.writeUTF(homepage);
        ds.writeLong(expireTime);
        ds.writeUTF(redirectUrl);
        ds.writeUTF(checksum);
        ds.writeLong(version);
        BinaryLists.writeList(ds, matchingFilters);
        BinaryLists.writeList(ds, cosmeticFilters);
        BinaryLists.writeList(ds, whiteListFilters);
    }

    /**
     * False for both null and empty strings, since the empty constructor uses an empty string to
     * mean no redirect.
     */
    public boolean hasRedirectUrl() {
        return (redirectUrl != null) && !redirectUrl.isEmpty();

    }

    /**
     * Compares every written field; url takes no part in equality. hashCode uses only name, which
     * is compared here, so equal lists hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != FilterList.class)) return false;
        FilterList other = (FilterList)o;
        return
            (MediaHelpers.equalsNullSafe(valid, other.valid)) &&
            (MediaHelpers.equalsNullSafe(name, other.name)) &&
            (MediaHelpers.equalsNullSafe(title, other.title)) &&
            (MediaHelpers.equalsNullSafe(homepage, other.homepage)) &&
            (MediaHelpers.equalsNullSafe(expireTime, other.expireTime)) &&
            (MediaHelpers.equalsNullSafe(redirectUrl, other.redirectUrl)) &&
            (MediaHelpers.equalsNullSafe(checksum, other.checksum)) &&
            (MediaHelpers.equalsNullSafe(version, other.version)) &&
            (MediaHelpers.equalsNullSafe(matchingFilters, other.matchingFilters)) &&
            (MediaHelpers.equalsNullSafe(cosmeticFilters, other.cosmeticFilters)) &&
            (MediaHelpers.equalsNullSafe(whiteListFilters, other.whiteListFilters));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{name});
    }

    @Override
    public String toString() {

        // Starts at 4096 chars and grows as needed. Each rule section is added only when its list
        // is non-empty, with one rule per indented line.
        StringBuilder sb = new StringBuilder(4096);
        sb.append("matchingFilters count: ");
        sb.append(matchingFilters.size());
        sb.append(", ");
        sb.append("cosmeticFilters count: ");
        sb.append(cosmeticFilters.size());
        sb.append(", ");
        sb.append("metadata: ");
        sb.append("isValid: ");
        sb.append(valid);
        sb.append(", title: ");
        sb.append(title);
        sb.append(", homepage: ");
        sb.append(homepage);
        sb.append(", expireTime: ");
        sb.append(expireTime);
        sb.append(", redirectUrl: ");
        sb.append(redirectUrl);
        sb.append(", checksum: ");
        sb.append(checksum);
        sb.append(", version: ");
        sb.append(version);

        if(matchingFilters.size() > 0) {
            sb.append("\nMatching filters:\n");
            for(MatchingFilter f : matchingFilters) {
                sb.append("   ");
                sb.append(f.toString());
                sb.append("\n");
            }
        }

        if(cosmeticFilters.size() > 0) {
            sb.append("\nCosmetic filters:\n");
            for(CosmeticFilter f : cosmeticFilters) {
                sb.append("   ");
                sb.append(f.toString());
                sb.append("\n");
            }
        }

        if(whiteListFilters.size() > 0) {
            sb.append("\nWhiteList filters:\n");
            for(WhiteListFilter f : whiteListFilters) {
                sb.append("   ");
                sb.append(f.toString());
                sb.append("\n");
            }
        }

        return sb.toString();
    }

    /**
     * Stores the three lists by reference rather than copying them, so later changes to the
     * caller's lists show up here.
     */
    public FilterList(
            boolean valid,
            String name,
            String title,
            String homepage,
            long expireTime,
            String redirecturl,
            String checksum,
            long version,
            ArrayList<MatchingFilter> matchingFilters,
            ArrayList<CosmeticFilter> cosmeticFilters,
            ArrayList<WhiteListFilter> whiteListFilters) {
        this.valid = valid;
        this.name = name;
        this.url = name;
        this.title = title;
        this.homepage = homepage;
        this.expireTime = expireTime;
        this.redirectUrl = redirecturl;
        this.checksum = checksum;
        this.version = version;
        this.matchingFilters = matchingFilters;
        this.cosmeticFilters = cosmeticFilters;
        this.whiteListFilters = whiteListFilters;
    }
}
