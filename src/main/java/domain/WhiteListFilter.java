/*
 * A whitelist rule made of URL tokens, an anchor, a fingerprint and FilterOptions. write stores
 * the tokens, the fingerprint value, the anchor name and the options in the order
 * FilterSetList.readFilterSets reads them.
 */
package domain;

import app.util2.MediaHelpers;
import serialization.BinaryLists;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class  WhiteListFilter implements BinarySerializable {
    public List<FilterToken> matchData;
    public FingerPrint matchFingerPrint;
    public AnchorType matchAnchor;
    public FilterOptions options;

    /**
     * Derives the fingerprint from the tokens. The four-argument constructor instead takes one
     * already computed, as read from a stream.
     */
    public WhiteListFilter(
            List<FilterToken> matchData,
            AnchorType anchor,
            FilterOptions options) {
        this.matchData = matchData;
        this.matchFingerPrint = new FingerPrint(this.matchData);
        this.matchAnchor = anchor;
        this.options = options;
    }

    /**
     * matchAnchor, matchFingerPrint and options must be non-null here, since each is dereferenced.
     */
    @Override
    public void write(DataOutputStream ds) throws IOException {
        BinaryLists.writeList(ds, this.matchData);
        ds.writeLong(this.matchFingerPrint.value);
        ds.writeUTF(this.matchAnchor.name());
        this.options.write(ds);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != WhiteListFilter.class)) return false;
        WhiteListFilter other = (WhiteListFilter)o;
        return
            (MediaHelpers.equalsNullSafe(matchData, other.matchData)) &&
            (MediaHelpers.equalsNullSafe(matchFingerPrint, other.matchFingerPrint)) &&
            (MediaHelpers.equalsNullSafe(matchAnchor, other.matchAnchor)) &&
            (MediaHelpers.equalsNullSafe(options, other.options));
    }

    /**
     * Only the fingerprint is hashed; equals compares it too, so equal filters hash alike.
     */
    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{matchFingerPrint});
    }

    @Override
    public String toString() {
        return
            "matchData: " + matchData +
            ", matchAnchor: " + matchAnchor +
            ", matchFingerPrint: " + matchFingerPrint +
            ", options: " + options;
    }

    /**
     * Keeps the given fingerprint as is, without checking it against the tokens.
     */
    public WhiteListFilter(
            List<FilterToken> matchData,
            FingerPrint fingerPrint,
            AnchorType anchor,
            FilterOptions options) {
        this.matchData = matchData;
        this.matchFingerPrint = fingerPrint;
        this.matchAnchor = anchor;
        this.options = options;
    }
}
