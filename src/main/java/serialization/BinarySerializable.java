package serialization;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A filter-engine value that writes itself to a binary stream. The matching read code lives with
 * the reader (FilterSetList.readFilterSets, parsing.FilterReaders) and must mirror write.
 */
public interface BinarySerializable {
    void write(DataOutputStream ds) throws IOException;
}
