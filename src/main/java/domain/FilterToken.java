/*
 * Holds one literal piece of a URL rule and notes at construction whether it contains the '^'
 * separator placeholder. Only data is written; readers rebuild the token through the constructor,
 * which recomputes the flag.
 */
package domain;

import app.util2.MediaHelpers;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class FilterToken implements BinarySerializable {

    public String data;
    public boolean hasSeparatorPlaceholder;

    public FilterToken(String data) {
        this.data = data;
        this.hasSeparatorPlaceholder = data.indexOf('^') != -1;
    }

    public int getLength() {
        return data.length();
    }

    @Override
    public void write(DataOutputStream ds) throws IOException {
        ds.writeUTF(data);
    }

    /**
     * The flag is derived from data, so comparing it adds no case. hashCode uses data alone and
     * stays consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != FilterToken.class)) return false;
        FilterToken other = (FilterToken)o;
        return
            (MediaHelpers.equalsNullSafe(hasSeparatorPlaceholder, other.hasSeparatorPlaceholder)) &&
            (MediaHelpers.equalsNullSafe(data, other.data));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{data});
    }

    @Override
    public String toString() {
        return
            "data: " + data +
            ", hasSeparatorPlaceHolder: " + hasSeparatorPlaceholder;
    }
}
