/*
 * Fetches a page over HTTP on a background thread and parses it into a media object for a known
 * site. openStream turns HTTP results into LoadError codes. ExtractTask reads the body, runs
 * VimeoParser for VIMEO, and wraps either the video or an error in an ExtractResult. On the main
 * thread, onPostExecute casts its listener to RequestLoader.SiteCallback and either reports the
 * error through onError or, when the request is still in the loader's pendingRequests, passes the
 * video to the loader's listener and removes the request.
 */
package app.media4;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import app.manifest.RequestLoader;
import app.manifest.RequestLoader.SiteCallback;
import valnonix.apps.libcommon.http.HttpRequest;
import valnonix.apps.libcommon.http.HttpResponse;
import valnonix.apps.libcommon.http.RequestBuilder;
import valnonix.apps.libcommon.http.RequestBuilderImpl;
import streams.StreamUtils;
import vimeo.VimeoParseException;
import vimeo.VimeoParser;
import vimeo.VimeoVideo;

public class MediaLoader {

    public enum LoadError {
        BAD_FORMAT,
        FILE_NOT_FOUND,
        CANT_CONNECT,
        UNKNOWN_MEDIA_SITE
    }

    /**
     * The exception is unchecked, so it can leave openStream and the parse block. doInBackground
     * catches it and keeps its reason as the result's error.
     */
    public static class LoadException extends RuntimeException {
        public LoadError reason;

        public LoadException(LoadError reason) {
            this.reason = reason;
        }
    }

    /**
     * Each constructor sets either media or error and leaves the other null.
     */
    public static class ExtractResult {
        public HttpRequest request;
        public MediaSite site;
        public Object media; // available if error == null
        public LoadError error;

        public ExtractResult(HttpRequest request, MediaSite site, Object media) {
            this.request = request;
            this.site = site;
            this.media = media;
            this.error = null;
        }

        public ExtractResult(HttpRequest request, MediaSite site, LoadError error) {
            this.request = request;
            this.site = site;
            this.media = null;
            this.error = error;
        }
    }

    /**
     * The interface declares no methods. onPostExecute casts the listener to
     * RequestLoader.SiteCallback, so the object passed in must be one.
     */
    public interface ExtractCallback {

    }

    public static class ExtractTask extends AsyncTask<Void, Void, ExtractResult> {
        public HttpRequest request;
        public MediaSite site;
        public ExtractCallback listener;
        public Object extra;

        /**
         * extra is not read here. It is handed back as given to onError.
         */
        public ExtractTask(HttpRequest request, MediaSite site, ExtractCallback listener, Object extra) {
            this.request = request;
            this.site = site;
            this.listener = listener;
            this.extra = extra;
        }

        @Override
        public ExtractResult doInBackground(Void[] voids) {
            ExtractResult result;
            try (InputStream stream = MediaLoader.openStream(request)) {
                String url = request.getUrl();
                VimeoVideo media;
                try {
                    // The read is capped at 0x100000 (1,048,576).
                    String body = StreamUtils.readString(stream, 0x100000);
                    switch (site) {
                        case VIMEO:
                            media = new VimeoParser().parse(url, body);
                            break;
                        default:
                            media = null;
                            break;
                    }
                } catch (VimeoParseException e) {
                    throw new LoadException(LoadError.BAD_FORMAT);
                } catch (IOException e) {
                    throw new LoadException(LoadError.CANT_CONNECT);
                }
                if (media != null) {
                    result = new ExtractResult(request, site, media);
                } else {
                    result = new ExtractResult(request, site, LoadError.UNKNOWN_MEDIA_SITE);
                }
            } catch (LoadException e) {
                result = new ExtractResult(request, site, e.reason);
            } catch (Exception e) {
                result = new ExtractResult(request, site, LoadError.BAD_FORMAT);
            }
            return result;
        }

        @Override
        public void onPostExecute(ExtractResult result) {
            if (result.error != null) {
                SiteCallback siteCallback = (SiteCallback) (Object) this.listener;
                HttpRequest request = result.request;
                LoadError error = result.error;
                Object extra = this.extra;
                siteCallback.onError(request, error, extra);
            } else if (result.media != null) {
                SiteCallback siteCallback = (SiteCallback) (Object) this.listener;
                HttpRequest request = result.request;
                Object media = result.media;
                // A request that is no longer pending has its result dropped, and neither listener
                // is called.
                if (!siteCallback.loader.pendingRequests.contains(request)) {
                    int value = RequestLoader.baseValue;
                    request.getUrl();
                } else {
                    switch (result.site) {
                        case VIMEO:
                            VimeoVideo video = (VimeoVideo) media;
                            siteCallback.loader.listener.onSniffed(request, video);
                            break;
                        default:
                            int value = RequestLoader.baseValue;
                            Objects.toString(result.site);
                            break;
                    }
                    // The request is removed after delivery, so a later result for the same
                    // request falls into the branch that drops it.
                    siteCallback.loader.pendingRequests.remove(request);
                }
            } else {
                SiteCallback siteCallback = (SiteCallback) (Object) this.listener;
                HttpRequest request = result.request;
                Object extra = this.extra;
                LoadError error = LoadError.BAD_FORMAT;
                siteCallback.onError(request, error, extra);
            }
        }
    }

    /**
     * The caller owns the returned stream and must close it. A 404 becomes FILE_NOT_FOUND; any
     * other status except 200 (for example 301 or 500) and any IOException become CANT_CONNECT.
     */
    public static InputStream openStream(HttpRequest request) throws LoadException {
        try {
            RequestBuilder builder = new RequestBuilderImpl();
            builder.setRequest(request);
            HttpResponse response = builder.execute();
            if (response.getStatusCode() == 404) {
                throw new LoadException(LoadError.FILE_NOT_FOUND);
            }
            if (response.getStatusCode() != 200) {
                throw new LoadException(LoadError.CANT_CONNECT);
            }
            return response.getInputStream();
        } catch (IOException e) {
            throw new LoadException(LoadError.CANT_CONNECT);
        }
    }

}
