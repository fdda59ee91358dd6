package adcore;

import mediatype.MediaType;

/**
 * Describes the media of an ad and the script language that measures it.
 */
public interface AdHandler {
    MediaType getMediaType();

    String getScriptLanguage();
}
