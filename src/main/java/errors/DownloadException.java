package errors;

/**
 * A download failure with the error code stored for the download (1000-1008, 2000-2014).
 */
public class DownloadException extends Exception {
    public int code;

    public DownloadException(String message, int code) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code) {
        this("Download error " + code, code);
    }
}
