package thumbs;

/**
 * The thumbnail decoder, under the name the older file list uses.
 */
public class ThumbnailDecoder extends app.thumbnails.ThumbnailDecoder {
}
