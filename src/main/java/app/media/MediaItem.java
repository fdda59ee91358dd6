/*
 * Groups a stream's MediaStreamInfo with its list of segments, and derives a display title and a
 * file extension from the stream's MIME type.
 */
package app.media;

import java.util.Arrays;
import java.util.List;

import app.mime.MimeTypes;
import app.sort.FileUtils;
import app.url.UrlUtils;
import app.util2.MediaHelpers;

public class MediaItem {
    public MediaStreamInfo info;
    public List<MediaSegment> chunks;

    public MediaItem(MediaStreamInfo info, List<MediaSegment> chunks) {
        this.info = info;
        this.chunks = chunks;
    }

    /* Describes the item by its MIME type, falling back to the codec name and then to the first chunk's URL */
    public String title(){
        MediaStreamInfo streamInfo = this.info;
        String result;

        if ( streamInfo.mimeType != null && streamInfo.mimeType.length() > 0){
            result = MimeTypes.toExtension(streamInfo.mimeType);
        } else {
            result = null;
        }

        if ( result == null || result.isEmpty()){
            // Consulted only when the MIME type yields nothing: the codec name is mapped to a MIME
            // type and then to an extension.
            if ( streamInfo.codecName != null && streamInfo.codecName.length() > 0){
                String ext = FileUtils.mimeTypeOf(streamInfo.codecName);
                if ( ext != null && ext.length() > 0){
                    result = MimeTypes.toExtension(ext);
                }
            }
        }

        if (result == null || result.length() <= 0) {
            result = "";
        }

        // Chunks must be non-null here. With no usable MIME type or codec and no chunks, the title
        // stays empty; otherwise the first segment's URL supplies a file name.
        if ( result.isEmpty() && this.chunks.size() > 0 ) {
            result = UrlUtils.fileNameFromUrl(this.chunks.get(0).url);
        }
        return result;
    }

    /* File extension of the item's segments, from its container MIME type */
    public String getExtension() {
        // A null MIME type is treated as empty and, like any unlisted type such as "video/mp4",
        // falls to the "mp4" default.
        String mimeType = this.info.mimeType != null ? this.info.mimeType : "";
        switch (mimeType) {
            case "audio/mp4": return "m4a";
            case "video/webm":
            case "audio/webm": return "webm";
            case "video/mp2t": return "ts";
            case "text/vtt": return "vtt";
            case "application/ttml+xml": return "ttml";
            case "image/jpeg": return "jpg";
            case "image/png": return "png";
            default: return "mp4";
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if(this == o) {
            result = true;
            return result;
        } else if(o != null && MediaItem.class == o.getClass()) {
            MediaItem m = (MediaItem)o;
            return MediaHelpers.equalsNullSafe(this.info, m.info) && MediaHelpers.equalsNullSafe(this.chunks, m.chunks);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashing only info keeps equal items, which share info and chunks, in one bucket. Items
        // with the same info but different chunks collide yet stay unequal.
        return Arrays.hashCode(new Object[]{this.info});
    }
}
