package serialization;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import domain.FilterList;

/**
 * Writes filter lists in the layout FilterSetList.readFilterSets reads.
 */
public class FilterSetSerializer extends BinaryLists {

    public static void write(DataOutputStream ds, List<FilterList> filterLists) throws IOException {
        writeList(ds, filterLists);
    }
}
