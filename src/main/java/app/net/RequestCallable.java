/*
 * Runs an HTTP request in one of two modes: kind 0 executes a supplied RequestBuilder, and kind 1
 * builds a probe from a ResolveTask's request with 3000 ms connect and read timeouts and identity
 * encoding. A probe whose total time exceeds 3000 ms is closed, and null is returned, so callers
 * must accept null.
 */
package app.net;

import android.os.Build;

import java.io.IOException;
import java.util.concurrent.Callable;

import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.RequestBuilder;

import app.manifest.ResolveTask;

import valnonix.apps.libcommon.http.RequestBuilderImpl;

public final class RequestCallable implements Callable {
    public final int kind;
    public final Object payload;

    @Override
    public final Object call() throws IOException {
        switch (kind) {
            case 0: return ((RequestBuilder) payload).execute();
            default: {
                ResolveTask task = (ResolveTask) payload;
                long millis = System.currentTimeMillis();
                RequestBuilder builder = new RequestBuilderImpl();
                builder.setRequest(task.request);
                // HEAD below API 21, GET from API 21 on.
                String method = "HEAD";
                if (Build.VERSION.SDK_INT >= 21) {
                    method = "GET";
                }
                builder.method = method;
                builder.acceptEncoding = "identity";
                builder.connectTimeout = 3000;
                builder.readTimeout = 3000;
                HttpResponse response = builder.execute();
                // Responses that took too long are discarded
                if (System.currentTimeMillis() - millis > 3000L) {
                    task.getSourceName();
                    System.currentTimeMillis();
                    task.request.getUrl();
                    // Closed before returning null so the response is not left open.
                    response.close();
                    return null;
                }
                return response;
            }
        }
    }

    public RequestCallable(RequestBuilder payload) {
        this.kind = 0;
        this.payload = payload;
    }

    public RequestCallable(ResolveTask resolveTask) {
        this.kind = 1;
        this.payload = resolveTask;
    }
}
