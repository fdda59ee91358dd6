package app.io;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import persist.StreamWritable;

/**
 * Writes a list as an int count followed by each item in order.
 */
public final class ListSerializer {

    public static void write(DataOutputStream stream, List<? extends StreamWritable> items) throws IOException {
        stream.writeInt(items.size());
        for (StreamWritable item : items) {
            item.writeTo(stream);
        }
        stream.flush();
    }
}
