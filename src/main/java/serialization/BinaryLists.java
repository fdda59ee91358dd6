package serialization;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A list is written as its int size followed by each element's own write.
 */
public class BinaryLists {

    /**
     * Reads one element of a list written by writeList.
     */
    public interface Reader<T> {
        T read(DataInputStream ds) throws IOException;
    }

    public static void writeList(DataOutputStream ds, List<? extends BinarySerializable> list) throws IOException {
        ds.writeInt(list.size());
        for (BinarySerializable item : list) {
            item.write(ds);
        }
    }

    /**
     * Always returns an ArrayList, which FilterSetList.readFilterSets relies on.
     */
    public static <T> ArrayList<T> readList(DataInputStream ds, Reader<T> reader) throws IOException {
        int size = ds.readInt();
        ArrayList<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; ++i) {
            list.add(reader.read(ds));
        }
        return list;
    }
}
