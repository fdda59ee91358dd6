package adcore;

/**
 * Describes the media of an ad and the script language that measures it.
 */
public interface AdHandler {
}
