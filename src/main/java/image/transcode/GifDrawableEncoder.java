/*
 * Combines a Glide transcoder that copies a GifDrawable's data buffer into a byte array with
 * static toast helpers and a routine that persists the filter manager's state. saveFilters writes
 * a format version, the serialized filter sets and a separate file of filter-list URLs, reading
 * the filters under the manager's read lock.
 */
package image.transcode;

import android.content.Context;
import android.widget.Toast;

import app.util.ResourceUtils;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;

import domain.FilterList;
import domain.FilterSetList;

import filterstore.FilterStorage;
import filterstore.FilterStorageCleaner;

import filters.FilterManager;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import serialization.BinaryLists;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class GifDrawableEncoder implements ResourceTranscoder<GifDrawable, byte[]> {

    /**
     * The strategy argument is not used.
     */
    public GifDrawableEncoder(int strategy) {
    }

    /**
     * The string is looked up from resources first; like any Toast, this has to run on a thread
     * with a Looper.
     */
    public static void showLongToast(final Context context, final int resId) {
        String message = ResourceUtils.getString(resId);
        showLongMessage(context, message);
    }

    public static void showLongMessage(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(final Context context, final int resId) {
        String message = ResourceUtils.getString(resId);
        showShortMessage(context, message);
    }

    public static void showShortMessage(final Context context, final String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void saveFilters() {
        final FilterStorageCleaner preferences = new FilterStorage();
        // Version 1 is stored as an 8-byte big-endian long, which is ByteBuffer's default order.
        final ByteBuffer buffer = ByteBuffer.allocate(8);
        buffer.putLong(1L);
        preferences.putBytes("serialized_version", buffer.array());

        FilterManager manager = FilterManager.getInstance();
        byte[] bytes;
        try {
            // The stream starts at 6291456 bytes so that large filter sets need less regrowth. Any
            // exception while writing stores an empty array under the key instead, so the key is
            // still written.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(6291456);
            DataOutputStream dataStream = new DataOutputStream(byteStream);
            try {
                manager.lock.readLock().lock();
                BinaryLists.writeList(dataStream, manager.filters.filterSets);
            } finally {
                manager.lock.readLock().unlock();
            }
            bytes = byteStream.toByteArray();
        } catch (Exception e) {
            bytes = new byte[0];
        }
        preferences.putBytes("serialized_filters", bytes);

        FilterManager urlManager = FilterManager.getInstance();
        ArrayList<Object> urls;
        try {
            urlManager.lock.readLock().lock();
            FilterSetList filterSet = urlManager.filters;
            // Only each filter list's url is kept, in list order, and the copy is made while the
            // read lock is held.
            urls = new ArrayList<>(filterSet.filterSets.size());
            for (FilterList filterList : filterSet.filterSets) {
                urls.add(filterList.url);
            }
        } finally {
            urlManager.lock.readLock().unlock();
        }
        // Mode 0 is Context.MODE_PRIVATE, so the file is replaced and private to the app; any
        // write error is ignored.
        try (FileOutputStream stream = preferences.context.openFileOutput(preferences.getFileName("serialized_filters_urls"), 0)) {
            new ObjectOutputStream(stream).writeObject(urls);
        } catch (Exception e) {
        }
    }

    @Override
    public Resource<byte[]> transcode(final Resource<GifDrawable> resource, final Options options) {
        ByteBuffer buffer = resource.get().getBuffer().asReadOnlyBuffer();
        SafeArray safeArray;
        if (!buffer.isReadOnly() && buffer.hasArray()) {
            byte[] array = buffer.array();
            int arrayOffset = buffer.arrayOffset();
            int limit = buffer.limit();
            safeArray = new SafeArray(array, arrayOffset, limit);
        } else {
            safeArray = null;
        }
        byte[] bytes;
        // The backing array is returned directly only when the view spans all of it from offset 0;
        // otherwise the bytes are copied. Resetting the position to 0 copies from the start up to
        // the limit, so a limit of 1024 gives a 1024-byte array whatever position the source
        // buffer had.
        if (safeArray != null && safeArray.offset == 0 && safeArray.limit == safeArray.data.length) {
            bytes = buffer.array();
        } else {
            // Copy the whole buffer content into a new array
            ByteBuffer readOnlyBuffer = buffer.asReadOnlyBuffer();
            bytes = new byte[readOnlyBuffer.limit()];
            ((Buffer) readOnlyBuffer).position(0);
            readOnlyBuffer.get(bytes);
        }
        return new BytesResource(bytes);
    }

    /**
     * The backing array of a heap buffer, with the part of it the buffer covers.
     */
    public static final class SafeArray {
        public final int offset;
        public final int limit;
        public final byte[] data;

        public SafeArray(byte[] data, int offset, int limit) {
            this.data = data;
            this.offset = offset;
            this.limit = limit;
        }
    }
}
