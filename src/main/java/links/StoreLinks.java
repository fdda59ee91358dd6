package links;

/**
 * Store pages of the Pro version and of the maker's other apps promoted in the drawer.
 */
public class StoreLinks {
    public static final String proLink = "market://details?id=valnonix.apps.vd.pro";
    public static final String ivdLink = "market://details?id=valnonix.apps.instavd";
    public static final String torrentLink = "market://details?id=valnonix.apps.torrent";
}
