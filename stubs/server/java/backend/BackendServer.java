/*
 * Stand-in for the shop app's backend (the app's /app/.../*.api requests and its image host), on
 * the JDK's HTTP server, listening on 127.0.0.1 only. State is kept in memory while it runs.
 *
 * Start it alone:  mvn -q test-compile exec:exec@server -Dport=8090
 * Tests (same JVM): BackendServer.start(0) -> port, BackendServer.reset(), lastSmsCode(mobile).
 *
 * Seed logins (stubs/server/data/seed.json; passwords as the app sends them):
 *   buyer    13800000001 / password 123456 / pay password 123456 (level 1, wallet 1000, two addresses)
 *   seller   13800000002 / password 123456 / pay password 123456 (level 2, shop 1 verified)
 *   seller 2 13800000003 / password 123456 / no pay password     (level 2, shop 2 verified)
 *   member   13800000004 / password 123456 / pay password 123456 (level 0, verified, invited by the buyer)
 *   member   13800000005 / password 123456 / no pay password     (level 0, not verified, invited by 13800000004)
 */
package backend;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {

    private static HttpServer server;
    private static final Map<String, Http.Route> ROUTES = new HashMap<>();

    public static void main(String[] args) {
        int port = start(args.length > 0 && !args[0].isEmpty() ? Integer.parseInt(args[0]) : 0);
        System.out.println("BackendServer listening on http://127.0.0.1:" + port);
    }

    /** starts the server once per JVM; returns the bound port (later calls return the same port) */
    public static synchronized int start(int port) {
        if (server == null) {
            Store.reset();
            AccountApi.register(ROUTES);
            MemberApi.register(ROUTES);
            GoodsApi.register(ROUTES);
            ShopApi.register(ROUTES);
            CartOrderApi.register(ROUTES);
            WalletApi.register(ROUTES);
            MessageApi.register(ROUTES);
            HfApi.register(ROUTES);
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            } catch (IOException e) {
                throw new IllegalStateException("cannot listen on port " + port, e);
            }
            server.createContext("/", BackendServer::handle);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** restores the seed state */
    public static synchronized void reset() {
        Store.reset();
    }

    /** the last SMS code sent to a mobile (null if none was sent since the last reset) */
    public static synchronized String lastSmsCode(String mobile) {
        return Store.db() == null ? null : Store.db().smsCodes.get(mobile);
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Http.Route route = ROUTES.get(path);
            if (route == null) {
                if (path.startsWith("/app/")) {
                    reply(ex, Http.error("404", "接口不存在"));
                } else {
                    synchronized (BackendServer.class) {
                        Http.serveFile(ex);
                    }
                }
                return;
            }
            JsonObject answer;
            synchronized (BackendServer.class) {
                Http.Req req = Http.read(ex);
                try {
                    answer = route.handle(req);
                } catch (Http.Fail f) {
                    answer = Http.error(f.code, f.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    answer = Http.error("500", "服务器错误");
                }
            }
            reply(ex, answer);
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, JsonObject answer) throws IOException {
        Http.send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }
}
