/*
 * Subclasses GifDrawableEncoder, passing 0 to its constructor, and defines a NONE constant of 0.
 */
package app.tutorial;

import image.transcode.GifDrawableEncoder;

public class BaseDownloadConfig extends GifDrawableEncoder {

    public static final int NONE;

    static {
        NONE = 0;
    }

    protected BaseDownloadConfig() {
        super(0);
    }
}
