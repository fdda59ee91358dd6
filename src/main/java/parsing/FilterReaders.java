/*
 * Decodes filter data from a DataInputStream, reading fields in the order the write side emits
 * them. Each reader is a BinaryLists.Reader lambda, so BinaryLists.readList can apply it per
 * element: readDomainList does this for domain names, and matchingFilterReader reuses tokenReader
 * for its token list.
 */
package parsing;

import domain.AnchorType;
import domain.DomainName;
import domain.FilterOptions;
import domain.FilterToken;
import domain.FingerPrint;
import domain.MatchingFilter;
import serialization.BinaryLists;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Readers that mirror the write methods of the filter classes.
 */
public class FilterReaders {

    public static final BinaryLists.Reader<DomainName> domainNameReader = ds -> new DomainName(ds.readUTF());

    public static final BinaryLists.Reader<FilterToken> tokenReader = ds -> new FilterToken(ds.readUTF());

    /**
     * Mirrors MatchingFilter.write: each optional field follows its presence flag.
     */
    public static final BinaryLists.Reader<MatchingFilter> matchingFilterReader = ds -> {
        List<FilterToken> matchData = ds.readBoolean() ? BinaryLists.readList(ds, tokenReader) : null;
        Pattern matchRegex = null;
        if (ds.readBoolean()) {
            String pattern = ds.readUTF();
            // The int of regex flags follows the pattern string; reading them in the other order
            // would misalign every later field.
            matchRegex = Pattern.compile(pattern, ds.readInt());
        }
        FingerPrint fingerPrint = ds.readBoolean() ? new FingerPrint(ds.readLong()) : null;
        // The anchor is stored by its enum constant name, so a name missing from AnchorType makes
        // valueOf throw.
        AnchorType anchor = ds.readBoolean() ? AnchorType.valueOf(ds.readUTF()) : null;
        FilterOptions options = FilterOptions.read(ds);
        boolean exception = ds.readBoolean();
        return new MatchingFilter(matchData, matchRegex, fingerPrint, anchor, options, exception);
    };

    public static List<DomainName> readDomainList(DataInputStream ds) throws IOException {
        return BinaryLists.readList(ds, domainNameReader);
    }
}
