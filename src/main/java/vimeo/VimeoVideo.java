/*
 * A parsed Vimeo video as VimeoParser builds it: a non-empty title, a thumbnail URL that may be
 * null, and the progressive stream list.
 */
package vimeo;

import java.util.List;

public class VimeoVideo {
    public String title;
    public String thumbnailUrl;
    public List<VimeoSource> sources;

    public VimeoVideo(String title, String thumbnailUrl, List<VimeoSource> sources) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.sources = sources;
    }
}
