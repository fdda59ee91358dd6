package persist;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An item that writes itself to a data stream.
 */
public interface StreamWritable {
    void writeTo(DataOutputStream dos) throws IOException;
}
