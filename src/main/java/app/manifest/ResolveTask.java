/*
 * Probes one HTTP request on an AsyncTask background thread and reports its content type when the
 * probe succeeds. doInBackground skips requests for which isHlsRequest is false. Otherwise it
 * fetches the response with a 3-second limit, rejects non-200 statuses, and takes the type from
 * the Content-Type header or from sniffing the body. onPostExecute, on the UI thread, passes only
 * successful results to onResult, and cancellation goes to onAborted instead. Subclasses supply
 * the request filter, the callbacks and a source name.
 */
package app.manifest;

import android.os.AsyncTask;

import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import app.loader.StreamLoader;
import app.net.RequestCallable;
import mime.ContentTypeDetector;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.libcommon.http.HttpResponse;

public abstract class ResolveTask extends AsyncTask<Void, Void, FetchResult> {
    public static final String TAG = ResolveTask.class.getSimpleName();

    public HttpRequest request;

    public abstract void onAborted();

    public abstract boolean isHlsRequest();

    public abstract void onResult(FetchResult result);

    public abstract String getSourceName();

    public ResolveTask(HttpRequest request) {
        this.request = request;
    }

    @Override
    public FetchResult doInBackground(Void... voids) {
        HttpResponse resp = null;
        try {
            // Requests this task does not handle fail at once, without touching the network.
            if (!isHlsRequest()) {
                getSourceName();
                return FetchResult.failure(request);
            }

            resp = executeRequest();

            // assume if code != 200 the contentType is useless
            if (resp.getStatusCode() != HttpURLConnection.HTTP_OK) {
                getSourceName();
                return FetchResult.failure(request);
            }

            // The type may be null here and the result still counts as a success; the size is
            // whatever length the response reports.
            String contentType = detectContentType(resp);

            FetchResult result = new FetchResult(true, request, contentType, resp.getContentLength());
            return result;
        } catch (SocketTimeoutException | TimeoutException e) {
            getSourceName();
        } catch (InterruptedIOException e) {
            getSourceName();
        } catch (Exception e) {
            getSourceName();
        } finally {
            // Closes the response on every path once one was obtained, including after a
            // successful detection.
            if (resp != null) {
                resp.close();
            }
        }

        return FetchResult.failure(request);
    }

    @Override
    public void onCancelled() {
        onAborted();
    }

    @Override
    public void onPostExecute(FetchResult result) {
        // Failed results reach no callback.
        if (isHlsRequest()) {
            if (result.success) {
                onResult(result);
            }
        }
    }

    public final HttpResponse executeRequest() throws Exception {
        // Runs the request on a one-off single-thread executor so the wait can be bounded. get
        // throws TimeoutException after 3000 ms, while the worker may keep running until the
        // request finishes.
        RequestCallable requestCallable = new RequestCallable(this);

        ExecutorService es = Executors.newSingleThreadExecutor();
        Future<?> future = es.submit(requestCallable);
        // The worker thread ends once the request is done.
        es.shutdown();
        return (HttpResponse) future.get(3000, TimeUnit.MILLISECONDS);
    }

    public final String detectContentType(HttpResponse resp) {
        String contentType = resp.getContentType();

        // A non-empty header outside application/ is returned as is. Application/ types, a missing
        // header and an empty one all fall through to sniffing the body.
        if (contentType != null && !contentType.isEmpty() && !contentType.startsWith("application/")) {
            return contentType;
        }

        contentType = null;

        try {
            // Sniffing needs API level 21 or later. Below that, and on any exception, such as one
            // from a missing detector instance, null is returned.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                ContentTypeDetector detector;
                // The shared detector instance is read under the class lock.
                synchronized (ContentTypeDetector.class) {
                    detector = ContentTypeDetector.instance;
                }
                StreamLoader loader = new StreamLoader(resp);
                String urlHint = null; // detection relies on the response stream only
                contentType = detector.detect(urlHint, loader);
            }
        } catch (Exception ignore) {
        }

        return contentType;
    }
}
