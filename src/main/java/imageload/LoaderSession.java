package imageload;

import com.bumptech.glide.RequestManager;

/**
 * The image loader bound to one context (Glide's RequestManager); newRequest starts a drawable
 * request whose model the caller sets.
 */
public class LoaderSession {
    public final RequestManager manager;

    public LoaderSession(RequestManager manager) {
        this.manager = manager;
    }

    public ImageRequest newRequest() {
        return new ImageRequest(manager.asDrawable());
    }
}
