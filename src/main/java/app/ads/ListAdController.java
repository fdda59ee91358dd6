package app.ads;

import android.view.ViewGroup;

/**
 * The native ad row of the file lists (ads.NativeAdController under the name FileListAdapter2
 * imports).
 */
public class ListAdController extends ads.NativeAdController {
    public ListAdController(ViewGroup container) {
        super(container);
    }
}
