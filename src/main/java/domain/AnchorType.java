package domain;

/**
 * Where an ABP URL pattern is anchored: "|" at the start or end of the URL, "||" at a host name
 * boundary. Written by name, so the constant names must not change.
 */
public enum AnchorType {
    NONE,
    START,
    DOMAIN,
    END,
    START_AND_END,
    DOMAIN_AND_END
}
