/*
 * Stand-in for the vendor's HTTPS API (the real servers can't be reached from here): a small
 * HttpsServer on 127.0.0.1:443 that answers the endpoints the app calls from its own state,
 * seeded from seed.json beside this file. The code's API hosts reach it through stubs/hosts.
 */
package stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every HTTPS request with one handler that reads the body whole and parses it as a JSON
 * object only when it starts with "{". It then passes the body to the endpoint routed for the
 * exact URI path, holding a lock on this server so no two endpoints run at once. An unknown path
 * gives 404, and any exception gives 500 with its text. start builds the server once per JVM: the
 * constructor registers the endpoint classes, starts CameraServer and adds /mqtt/init.
 */
public class ApiServer {

    /** One endpoint: the request's JSON body (empty for a GET) in, a reply out. */
    public interface Endpoint {
        Reply handle(JsonObject body, HttpExchange exchange) throws Exception;
    }

    /** An HTTP status with its body, JSON text or raw bytes. */
    public static class Reply {
        final int code;
        final byte[] body;

        public Reply(int code, String json) {
            this(code, json.getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int code, byte[] body) {
            this.code = code;
            this.body = body;
        }

        public static Reply json(int code, JsonObject json) {
            return new Reply(code, json.toString());
        }
    }

    private static ApiServer instance;

    /** The server's state; tests read and change it. */
    public final JsonObject state;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private int tokens;

    private ApiServer() throws Exception {
        InputStream seed = new FileInputStream(System.getProperty("stub.seed", "stubs/server/seed.json"));
        state = JsonParser.parseReader(new InputStreamReader(seed, StandardCharsets.UTF_8)).getAsJsonObject();
        seed.close();
        NoticeEndpoints.register(this);
        DoorBellEndpoints.register(this);
        CloudEndpoints.register(this);
        CameraServer.start(state);
        MsgEndpoints.register(this);
        route("/mqtt/init", new Endpoint() {
            @Override
            public Reply handle(JsonObject body, HttpExchange exchange) {
                if (!body.has("uuid") || !body.has("app")) {
                    return new Reply(400, "{}");
                }
                JsonObject mqtt = state.getAsJsonObject("mqtt");
                JsonObject reply = new JsonObject();
                // The token is a hash of the uuid and a per-server counter, so each call gets a
                // new one; nothing here stores it.
                reply.addProperty("token", "tk" + Integer.toHexString((body.get("uuid").getAsString() + ++tokens).hashCode()));
                reply.addProperty("ip", mqtt.get("ip").getAsString());
                reply.addProperty("port", mqtt.get("port").getAsInt());
                return Reply.json(200, reply);
            }
        });
    }

    /** Starts the server once for this JVM and returns it. */
    public static synchronized ApiServer start() throws Exception {
        if (instance == null) {
            ApiServer server = new ApiServer();
            server.listen();
            instance = server;
        }
        return instance;
    }

    public void route(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void listen() throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("JKS");
        FileInputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub.jks"));
        keys.load(in, pass);
        in.close();
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                answer(exchange);
            }
        });
        server.start();
    }

    private void answer(HttpExchange exchange) {
        Reply reply;
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buf.write(chunk, 0, n);
            }
            String text = new String(buf.toByteArray(), StandardCharsets.UTF_8).trim();
            JsonObject body = text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            synchronized (this) {
                reply = endpoint == null ? new Reply(404, "{}") : endpoint.handle(body, exchange);
            }
        } catch (Exception e) {
            reply = new Reply(500, "{\"error\":\"" + e + "\"}");
        }
        try {
            exchange.sendResponseHeaders(reply.code, reply.body.length == 0 ? -1 : reply.body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(reply.body);
            out.close();
        } catch (Exception ignored) {
            exchange.close();
        }
    }
}
