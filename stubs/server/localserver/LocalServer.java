/*
 * Stand-in for the app's servers (media packs and the download test file, word reports, the
 * promo-code check, the help desk): one small local server, HTTP on port 80 and HTTPS on 443, that
 * does the work of each path the app calls. The host names the app uses point at this machine
 * through stubs/hosts (-Djdk.net.hosts.file); the HTTPS key is made by the build (target/localserver.p12).
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class LocalServer {

    /** host + path prefix -> handler; the longest matching prefix of the request's host wins. */
    private static final Map<String, HttpHandler> ROUTES = new LinkedHashMap<>();
    private static HttpServer http;
    private static HttpsServer https;

    static {
        // One line a server path: route("host", "/path/prefix", handler).
        route("www.appserver.example", "/download/promocode/", new PromoHandler());
        route("reports.example", "/report/", new ReportHandler());
        route("support.example", "/", new HelpDeskHandler());
        route("www.learning-site.example", "/download/", new MediaHandler());
        route("www.vendor.example", "/download/", new MediaHandler());
    }

    private LocalServer() {
    }

    static void route(String host, String pathPrefix, HttpHandler handler) {
        ROUTES.put(host + pathPrefix, handler);
    }

    /** Starts both listeners once; later calls do nothing. */
    public static synchronized void start() throws Exception {
        if (http != null) {
            return;
        }
        // listens where stubs/hosts points the app's host names
        InetAddress here = InetAddress.getByName("localhost");
        http = HttpServer.create(new InetSocketAddress(here, 80), 0);
        http.createContext("/", LocalServer::dispatch);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(here, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", LocalServer::dispatch);
        https.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "localserver").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    private static void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        host = host == null ? "" : host.replaceFirst(":\\d+$", "");
        String key = host + ex.getRequestURI().getPath();
        HttpHandler best = null;
        int bestLen = -1;
        for (Map.Entry<String, HttpHandler> e : ROUTES.entrySet()) {
            if (key.startsWith(e.getKey()) && e.getKey().length() > bestLen) {
                best = e.getValue();
                bestLen = e.getKey().length();
            }
        }
        if (best == null) {
            send(ex, 404, "text/plain", "no route for " + key);
            return;
        }
        try {
            best.handle(ex);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    /** Writes a whole answer and closes the exchange. */
    public static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
