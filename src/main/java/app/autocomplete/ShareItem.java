/*
 * Holds a title, a URL and a bitmap, and writes them to a DataOutputStream as two UTF strings
 * followed by a length-prefixed PNG of the thumbnail. Both constructors store the same bitmap in
 * thumbnail and in icon.
 */
package app.autocomplete;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import browser.IconEntry;
import persist.StreamWritable;

public class ShareItem implements StreamWritable {
    public String title;
    public String url;
    public Bitmap thumbnail;
    // The bookmark import reads the picture under this name.
    public Bitmap icon;

    public ShareItem(String title, String url, Bitmap thumbnail) {
        this.title = title;
        this.url = url;
        this.thumbnail = thumbnail;
        this.icon = thumbnail;
    }

    public ShareItem(IconEntry entry) {
        this.title = entry.title;
        this.url = entry.url;
        this.thumbnail = entry.icon;
        this.icon = entry.icon;
    }

    @Override
    public void writeTo(DataOutputStream dos) throws IOException {
        dos.writeUTF(title);
        dos.writeUTF(url);
        Bitmap icon = this.thumbnail;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 does not change the output.
        icon.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bytes = baos.toByteArray();
        dos.writeInt(bytes.length);
        dos.write(bytes);
    }

}
