package valnonix.apps.vd.testing;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The outside servers of the tests (web pages, media and filter-list servers, suggestion engines,
 * the update URL): an HTTP server on 127.0.0.1. While one runs, every http and https URL that the
 * app opens goes to it with its path and query, so the app keeps its own URLs. The route lives in
 * a system property because Robolectric loads this class once per sandbox while java.net.URL
 * takes one handler factory per JVM.
 */
public final class LocalWeb implements Closeable {
    private static final String PORT = "localweb.port";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /** Each request as "METHOD path?query", in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public LocalWeb() throws IOException {
        install();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One thread a request, as a real server: the app keeps a response open while it sends
        // the next request (a download's first GET stays open during its range probe).
        server.setExecutor(executor);
        server.start();
        System.setProperty(PORT, String.valueOf(server.getAddress().getPort()));
    }

    /** Answers requests for the path (query ignored) with the handler. */
    public LocalWeb serve(final String path, final HttpHandler handler) {
        server.createContext(path, exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            handler.handle(exchange);
        });
        return this;
    }

    /** Answers with the status and text. */
    public LocalWeb serve(final String path, final int status, final String contentType,
                          final String body) {
        return serve(path, exchange -> send(exchange, status, contentType,
                body.getBytes(StandardCharsets.UTF_8)));
    }

    /** A file that honours HEAD and, when ranges is true, single byte ranges (206). */
    public LocalWeb serveFile(final String path, final String contentType, final byte[] data,
                              final boolean ranges) {
        return serve(path, exchange -> {
            final String range = exchange.getRequestHeaders().getFirst("Range");
            final Matcher m = range == null ? null : RANGE.matcher(range);
            if (ranges) {
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            }
            if (ranges && m != null && m.matches()) {
                final int from = Integer.parseInt(m.group(1));
                final int to = m.group(2).isEmpty() ? data.length - 1
                        : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
                final byte[] part = new byte[to - from + 1];
                System.arraycopy(data, from, part, 0, part.length);
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + to + "/" + data.length);
                send(exchange, 206, contentType, part);
            } else {
                send(exchange, 200, contentType, data);
            }
        });
    }

    public static void send(final HttpExchange exchange, final int status, final String contentType,
                            final byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        final boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    @Override
    public void close() {
        System.clearProperty(PORT);
        server.stop(0);
        executor.shutdownNow();
    }

    private static synchronized void install() {
        if (System.getProperty("localweb.installed") != null) {
            return;
        }
        final URLStreamHandler http = handler("http");
        final URLStreamHandler https = handler("https");
        URL.setURLStreamHandlerFactory(protocol -> "http".equals(protocol)
                ? new Router(http) : "https".equals(protocol) ? new Router(https) : null);
        System.setProperty("localweb.installed", "true");
    }

    private static URLStreamHandler handler(final String protocol) {
        try {
            return (URLStreamHandler) Class.forName("sun.net.www.protocol." + protocol + ".Handler")
                    .getDeclaredConstructor().newInstance();
        } catch (final ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a URL to the local server while one runs, else where it points. */
    private static final class Router extends URLStreamHandler {
        private final URLStreamHandler own;

        Router(final URLStreamHandler own) {
            this.own = own;
        }

        @Override
        protected URLConnection openConnection(final URL url) throws IOException {
            return openConnection(url, Proxy.NO_PROXY);
        }

        @Override
        protected URLConnection openConnection(final URL url, final Proxy proxy) throws IOException {
            final String port = System.getProperty(PORT);
            if (port == null) {
                return new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getFile(), own)
                        .openConnection(proxy);
            }
            return new URL("http", "127.0.0.1", Integer.parseInt(port), url.getFile(),
                    handler("http")).openConnection(proxy);
        }
    }
}
