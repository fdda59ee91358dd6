package app.manifest;

import valnonix.apps.libcommon.http.HttpRequest;

/**
 * The name RequestLoader's tasks extend: a ResolveTask (RequestLoader has an inner class of
 * that name).
 */
public abstract class FetchResultTask extends ResolveTask {
    public FetchResultTask(HttpRequest request) {
        super(request);
    }
}
