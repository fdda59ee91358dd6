package app.ads;

/**
 * An ad slot's controller under the name FileListAdapter2 imports.
 */
public interface AdController extends ads.AdController {
}
