/*
 * Sites that ExtractTask can be asked to parse; only VIMEO has a parser.
 */
package app.media4;

public enum MediaSite {
    VIMEO,
    UNKNOWN
}
