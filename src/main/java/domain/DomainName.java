/*
 * Wraps one domain string so it can be written to a binary stream, compared by value inside domain
 * lists and printed as the bare string.
 */
package domain;

import app.util2.MediaHelpers;
import serialization.BinarySerializable;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class DomainName implements BinarySerializable {

    public String domain;

    public DomainName(String domain) {
        this.domain = domain;
    }

    @Override
    public void write(DataOutputStream ds) throws IOException {
        ds.writeUTF(domain);
    }

    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if((o == null) || (o.getClass() != DomainName.class)) return false;
        DomainName other = (DomainName)o;
        return
            (MediaHelpers.equalsNullSafe(domain, other.domain));
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{domain});
    }

    /**
     * Returns the bare string, so a List of these prints as [a.com, b.org] in the other classes'
     * toString output.
     */
    @Override
    public String toString() {
        return domain;
    }
}
