// Stand-in for the game's config server: the date, ad config, CSR and feedback endpoints on a free loopback port.
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.ads.CustomBase64;
import network.ServerConfig;

/**
 * Answers in the shapes the callers parse: {"status":1,"data":...}. Plan_1 requests ("params=" plus
 * CustomBase64 text, in the body or the query) get a CustomBase64 answer, PROTO_JSON ones plain JSON.
 * The data file holds "is_open_datatester" (text), "info" (the ad config object) and "csr" (the CSR
 * group number); a missing entry is answered with status 2.
 */
public class ConfigServer {
    private final HttpServer server;
    private final JSONObject data;

    private ConfigServer(JSONObject data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/jnry/date", ex -> plan1(ex, dateData()));
        server.createContext(ServerConfig.initPath, ex -> plan1(ex, data.opt("info")));
        server.createContext("/scheme2", ex -> protoJson(ex, data.opt("csr")));
        server.createContext(ServerConfig.path + "/feedbackI18N/", this::feedback);
        server.start();
    }

    /** Starts a server answering from the JSON data file. */
    public static ConfigServer start(File dataFile) throws IOException, JSONException {
        return new ConfigServer(new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
    }

    /** host:port to put into ServerConfig.host / csrHost (with ServerConfig.scheme "http://"). */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JSONObject dateData() {
        try {
            return new JSONObject().put("server_time", System.currentTimeMillis() / 1000)
                    .put("is_open_datatester", data.optString("is_open_datatester", "1"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject answer(Object value) throws JSONException {
        return value == null ? new JSONObject().put("status", 2).put("msg", "no data")
                : new JSONObject().put("status", 1).put("data", value);
    }

    private static void plan1(HttpExchange ex, Object value) throws IOException {
        String form = "GET".equals(ex.getRequestMethod()) ? ex.getRequestURI().getRawQuery() : readBody(ex);
        try {
            if (form == null || !form.startsWith("params=")) {
                throw new JSONException("no params");
            }
            String encoded = form.substring(7);
            if ("GET".equals(ex.getRequestMethod())) {
                encoded = URLDecoder.decode(encoded, "UTF-8");
            }
            new JSONObject(CustomBase64.decodeCustomBase64(encoded.getBytes(StandardCharsets.UTF_8)));
            JSONObject answer = answer(value);
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, answer.get(key));
            }
            send(ex, 200, CustomBase64.encodeParamsBase64(map), "text/plain");
        } catch (RuntimeException | JSONException e) {
            send(ex, 400, "{\"status\":0,\"msg\":\"bad params\"}", "application/json");
        }
    }

    private static void protoJson(HttpExchange ex, Object value) throws IOException {
        try {
            new JSONObject(readBody(ex));
            send(ex, 200, answer(value).toString(), "application/json");
        } catch (JSONException e) {
            send(ex, 400, "{\"status\":0,\"msg\":\"bad json\"}", "application/json");
        }
    }

    private void feedback(HttpExchange ex) throws IOException {
        String page = "POST".equals(ex.getRequestMethod())
                ? "<p>Thank you, your message was sent.</p>"
                + "<button onclick=\"closeInfoMessage.closeInfoMessageAction('close')\">Close</button>"
                : "<h3>Contact us</h3><form method=\"post\"><textarea name=\"message\"></textarea><br>"
                + "<input name=\"email\" placeholder=\"Email\"><br><button type=\"submit\">Send</button></form>";
        send(ex, 200, "<html><body>" + page + "</body></html>", "text/html; charset=utf-8");
    }

    private static String readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
