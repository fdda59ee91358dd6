package mime;

/**
 * The MIME type helpers under the name some callers use; the methods are app.mime.MimeTypes'.
 */
public class MimeTypeUtils extends app.mime.MimeTypes {
}
