/*
 * Bundles a title, an icon bitmap and a url in public mutable fields, with no behaviour.
 */
package browser;

import android.graphics.Bitmap;

public class TitledIcon {
    public String title;
    public Bitmap icon;
    public String url;

    public TitledIcon(String title, Bitmap icon, String url) {
        this.title = title;
        this.icon = icon;
        this.url = url;
    }
}
