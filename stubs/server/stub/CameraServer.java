/*
 * Stand-in for the camera on the phone's LAN (no real camera can be reached from here): the web
 * server of the SDK stand-in's camera (uid and password: the settings stub.camera.uid and
 * stub.camera.pwd, defaults VSTC100001ABCDE / 888888), plain HTTP on the address and port the
 * settings stub.camera.address and stub.camera.port give (default 127.0.0.1:81). It answers the
 * camera CGI calls the app makes, its state under "camera" in the API stand-in's state (seeded
 * from seed.json): get_status.cgi states the device id (the SDK stand-in's LAN search asks it),
 * set_wifi.cgi takes the Wi-Fi to join when the login matches, playback.cgi gives its TF-card
 * recording (state key "recording": its frames in hex, in the format the SDK stand-in's decoder
 * reads).
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CameraServer {

    /** Starts the camera, its state kept in state.camera. */
    static void start(final JsonObject state) throws Exception {
        String address = System.getProperty("stub.camera.address", "127.0.0.1");
        int port = Integer.getInteger("stub.camera.port", 81);
        HttpServer server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) {
                String reply;
                synchronized (state) {
                    reply = answer(state.getAsJsonObject("camera"), exchange.getRequestURI().getPath(),
                            query(exchange.getRequestURI().getRawQuery()));
                }
                try {
                    byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
                    OutputStream out = exchange.getResponseBody();
                    out.write(body);
                    out.close();
                } catch (Exception e) {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    private static String answer(JsonObject camera, String path, Map<String, String> q) {
        if (path.equals("/get_status.cgi")) {
            return "var deviceid=\"" + System.getProperty("stub.camera.uid", "VSTC100001ABCDE") + "\";\r\n";
        }
        if (path.equals("/playback.cgi")) {
            StringBuilder frames = new StringBuilder();
            for (JsonElement frame : camera.getAsJsonArray("recording")) {
                frames.append(frame.getAsString()).append("\r\n");
            }
            return frames.toString();
        }
        if (path.equals("/set_wifi.cgi")) {
            if (!camera.get("user").getAsString().equals(q.get("loginuse"))
                    || !System.getProperty("stub.camera.pwd", "888888").equals(q.get("loginpas"))) {
                return "var result=\"Auth Failed\";\r\n";
            }
            String ssid = q.get("ssid");
            if (!"1".equals(q.get("enable")) || ssid == null || ssid.isEmpty()) {
                return "var result=\"error\";\r\n";
            }
            camera.addProperty("wifi_ssid", ssid);
            camera.addProperty("wifi_psk", q.containsKey("wpa_psk") ? q.get("wpa_psk") : "");
            return "var result=\"ok\";\r\n";
        }
        return null;
    }

    /** The query's values, %-escapes decoded; a "+" stays a "+" as the camera takes it. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                q.put(key, URLDecoder.decode(value.replace("+", "%2B"), "UTF-8"));
            } catch (Exception e) {
                q.put(key, value);
            }
        }
        return q;
    }
}
