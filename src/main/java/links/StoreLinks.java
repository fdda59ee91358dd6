package links;

/**
 * Store pages of the maker's other apps promoted in the drawer.
 */
public class StoreLinks {
    public static final String ivdLink = "market://details?id=valnonix.apps.instavd";
    public static final String torrentLink = "market://details?id=valnonix.apps.torrent";
}
