package app.error;

/**
 * The platform muxer failed while writing the joined file.
 */
public class MuxerException extends Exception {
}
