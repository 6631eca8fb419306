/*
 * Stand-in for the SDKs' backends (sign-in, config, pay, ad and report servers), which can't be
 * had here. It serves every *.example host that the code names, over TLS on a loopback address,
 * port 443; the SDK's JVM reaches it through a hosts file (see start). Each area registers its
 * routes from its own class. It ends itself after a few idle minutes.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /** One request: its path, its query and form fields together, and where the answer goes. */
    public static class Request {
        public final String host;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final String body;
        public final String userAgent;

        Request(HttpExchange exchange) throws IOException {
            userAgent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
            host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            path = exchange.getRequestURI().getPath();
            body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            parse(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
                parse(body);
            }
        }

        private void parse(String query) throws IOException {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String key) {
            return params.get(key);
        }
    }

    /** Answers a request with a body, or null for 404. */
    public interface Route {
        String answer(Request request) throws Exception;
    }

    static final Map<String, Route> ROUTES = new LinkedHashMap<>();
    static final String DATA_DIR = System.getProperty("stub.data", "stubs/server/data");
    static volatile long lastRequest = System.currentTimeMillis();

    /** Registers a route by path; the host is not looked at, as the same paths stand on several hosts. */
    public static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static String readData(String name) throws IOException {
        try (InputStream in = new FileInputStream(DATA_DIR + "/" + name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        }
    }

    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.1";
        String keystore = args.length > 1 ? args[1] : "target/stub.jks";
        char[] password = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        Routes.registerAll();

        HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 64);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                lastRequest = System.currentTimeMillis();
                Request request = new Request(exchange);
                Route route = ROUTES.get(request.path);
                String answer;
                int status = 200;
                try {
                    answer = route == null ? null : route.answer(request);
                } catch (Exception e) {
                    answer = "{\"code\":500,\"message\":\"" + e + "\"}";
                    status = 500;
                }
                if (answer == null) {
                    status = 404;
                    answer = "{\"code\":404,\"message\":\"not found\"}";
                }
                System.out.println(status + " " + request.host + request.path + " " + request.params);
                byte[] bytes = answer.getBytes(request.path.startsWith("/dl/") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type",
                        answer.startsWith("{") || answer.startsWith("[") ? "application/json; charset=utf-8" : "text/html; charset=utf-8");
                exchange.sendResponseHeaders(status, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
        });
        server.start();
        System.out.println("stub server on " + address + ":443");
        long idle = Long.getLong("stub.idleMillis", 10 * 60 * 1000L);
        while (System.currentTimeMillis() - lastRequest < idle) {
            Thread.sleep(1000);
        }
        server.stop(0);
        System.exit(0);
    }
}
