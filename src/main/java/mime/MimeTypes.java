package mime;

/**
 * app.mime.MimeTypes under the name some callers use; the members are inherited.
 */
public final class MimeTypes extends app.mime.MimeTypes {
    private MimeTypes() {
    }
}
