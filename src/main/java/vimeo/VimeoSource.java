/*
 * One progressive Vimeo stream, holding its URL and frame size.
 */
package vimeo;

import app.util.pair.Size;

public class VimeoSource {
    public String url;
    public Size size;

    public VimeoSource(String url, Size size) {
        this.url = url;
        this.size = size;
    }
}
