/*
 * Rewrites request URLs before use. rewrite parses the request's URL and hands it to the first
 * entry in rewriters whose canHandle accepts it. It returns the original request when none matches
 * or the URL is malformed. The one registered rewriter turns a master.json address on the host
 * suffix it checks into a master.mpd address. It also drops the listed query parameters and
 * rebuilds the URL from protocol, host, port, path and query.
 */
package app.manifest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import valnonix.apps.libcommon.http.HttpRequest;
import android.util.Pair;

public class UrlRewriter {
    public static List<Rewriter> rewriters = Arrays.asList(
            new MasterJsonRewriter()
    );

    public interface Rewriter {
        boolean canHandle(URL url, HttpRequest request);

        HttpRequest rewrite(URL url, HttpRequest request);
    }

    public static class MasterJsonRewriter implements Rewriter {
        /**
         * Parameter names removed from the query, matched without regard to case.
         */
        public static final List<String> removeParams = Collections.singletonList("base64_init");

        @Override
        public boolean canHandle(URL url, HttpRequest request) {
            // Matches only when the host ends with the given suffix and the path contains
            // master.json anywhere.
            return url.getHost().endsWith("akamaized.net")
                    && url.getPath().contains("master.json");
        }

        @Override
        public HttpRequest rewrite(URL url, HttpRequest request) {
            String query = url.getQuery();
            // For example, base64_init=abc&a=2&b= becomes a=2&b: removed names are skipped, the
            // order is kept, and an empty value is written as a bare key.
            if (query != null && !query.isEmpty()) {
                StringBuilder builder = new StringBuilder(128);
                List<String> existingParams = new ArrayList<>(removeParams.size());
                for (String removeParam : removeParams) {
                    existingParams.add(removeParam.toLowerCase());
                }
                List<Pair<String, String>> existingQueries = new ArrayList<>(8);
                // Each &-separated piece is split at its first = only, so values may contain =
                // themselves; a piece without = gets an empty value.
                for (String p : query.split("&")) {
                    String[] striplets = p.split("=", 2);
                    if (striplets.length != 0) {
                        String key = striplets[0];
                        String value = striplets.length > 1 ? striplets[1] : "";
                        existingQueries.add(new Pair<>(key, value));
                    }
                }
                for (Pair<String, String> p : existingQueries) {
                    String lower = p.first.toLowerCase();
                    boolean skip = false;
                    for (String existingParam : existingParams) {
                        if (lower.equals(existingParam)) {
                            skip = true;
                            break;
                        }
                    }

                    if (skip) {
                        continue;
                    }

                    // The separator goes only between kept parameters, so removing the first one
                    // leaves no leading &.
                    if (builder.length() > 0) {
                        builder.append('&');
                    }

                    builder.append(p.first);
                    if (!p.second.isEmpty()) {
                        builder.append('=').append(p.second);
                    }
                }
                query = builder.toString();
            } else {
                query = "";
                // query == EMPTY
            }

            String path = url.getPath();
            String from = "master.json";
            // Only the last occurrence of master.json is replaced, so /v/master.json/x becomes
            // /v/master.mpd/x.
            int i = path.lastIndexOf(from);
            if (i != -1) {
                String to = "master.mpd";
                StringBuilder newPath = new StringBuilder(path.length() - from.length() + to.length());
                newPath.append(path, 0, i);
                newPath.append(to);
                newPath.append(path, i + from.length(), path.length());
                path = newPath.toString();
            }

            String protocol = url.getProtocol();
            String host = url.getHost();
            // getPort is -1 when the URL gives no explicit port, and then no port is written.
            int port = url.getPort();
            // The user info and fragment of the original URL are not carried into the rebuilt
            // string.
            StringBuilder builder = new StringBuilder();
            builder.append(protocol); // http, https
            builder.append("://");
            builder.append(host);
            if (port != -1) {
                builder.append(':').append(port);
            }
            builder.append(path);
            if (!query.isEmpty()) {
                if (query.charAt(0) != '?') {
                    builder.append('?');
                }
                builder.append(query);
            }
            String modified = builder.toString();
            // The rebuilt URL is wrapped in a new request constructed from the original one.
            return new HttpRequest(modified, request);
        }
    }

    public static HttpRequest rewrite(HttpRequest original) {
        try {
            URL url = new URL(original.getUrl());
            // Rewriters are tried in list order, and only the first match applies.
            for (Rewriter rewriter : rewriters) {
                if (rewriter.canHandle(url, original)) {
                    HttpRequest rewritten = rewriter.rewrite(url, original);
                    return rewritten;
                }
            }
        } catch (MalformedURLException ignore) {
        }
        return original;
    }
}
