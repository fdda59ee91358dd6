/*
 * Checked exception whose message names the Vimeo URL that could not be parsed.
 */
package vimeo;

import app.util.StringFormat;

public class VimeoParseException extends Exception {
    public VimeoParseException(String url) {
        super(StringFormat.concat("Can't parse vimeo file: ", url));
    }
}
