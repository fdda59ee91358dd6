package app.mime;

public class MimeTypes {
}
