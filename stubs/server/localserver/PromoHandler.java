/*
 * Stand-in for the promo-code check (https://www.appserver.example/download/promocode/): this
 * server knows no codes, so it answers every code as invalid. The app reads the HTTP status as
 * 512 plus a result ordinal; 513 is "invalid".
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

final class PromoHandler implements HttpHandler {
    static final int INVALID = 513;

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getQuery();
        if (!ex.getRequestURI().getPath().endsWith("/check_promo_code.php") || query == null || !query.startsWith("pc=")) {
            LocalServer.send(ex, 404, "text/plain", "unknown request");
            return;
        }
        LocalServer.send(ex, INVALID, "text/plain", "");
    }
}
