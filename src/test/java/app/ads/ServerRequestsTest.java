/*
 * Runs ConfigRequest, InfoRequest, CsrConfigRequest and HttpClient against a local ConfigServer
 * that serves a JSON file written per test. startServer must run before any request, because it
 * points the static ServerConfig hosts at that server. The @After hook stops the server between
 * tests. Each request's callback completes an Outcome future, and the test blocks on that future.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import configserver.ConfigServer;
import network.ContextRequest;
import network.HttpClient;
import network.ResponseCallback;
import network.ServerConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServerRequestsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ConfigServer server;

    private void startServer(String data) throws Exception {
        File file = File.createTempFile("config", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.getBytes("UTF-8"));
        server = ConfigServer.start(file);
        // ServerConfig fields are static, so every request made later in the test goes to this
        // server over plain HTTP.
        ServerConfig.scheme = "http://";
        ServerConfig.host = server.host();
        ServerConfig.csrHost = server.host();
    }

    @After
    public void stopServer() {
        // server stays null if a test never reached startServer, and the guard avoids calling stop
        // on null.
        if (server != null) {
            server.stop();
        }
    }

    /** Completes with "ok:" or "fail:" plus the JSON the request's callback got. */
    private static class Outcome extends CompletableFuture<String> implements ConfigRequest.ResponseCallback,
            CsrConfigRequest.ResponseCallback, InfoRequest.ResponseCallback {
        public void onSuccess(JSONObject data) { complete("ok:" + data); }
        public void onFailure(JSONObject error) { complete("fail:" + error); }

        JSONObject await(String kind) throws Exception {
            // Waits at most ten seconds; a callback that never fires surfaces as a
            // TimeoutException rather than a hung test.
            String text = get(10, TimeUnit.SECONDS);
            assertTrue(text, text.startsWith(kind + ":"));
            // Strips the kind and its colon (three characters for "ok:"), leaving the JSON the
            // callback received.
            return new JSONObject(text.substring(kind.length() + 1));
        }
    }

    @Test
    public void configInfoAndCsrRequestsReachTheServer() throws Exception {
        startServer("{\"is_open_datatester\":\"0\",\"csr\":7,\"info\":{\"hs_country_code\":\"FR\"}}");
        long now = System.currentTimeMillis() / 1000;
        Outcome date = new Outcome();
        new ConfigRequest().request(app, date);
        JSONObject data = date.await("ok").getJSONObject("data");
        assertEquals("0", data.getString("is_open_datatester"));
        // server_time is not in the served file, yet it must come back within 60 seconds of the
        // local clock, counted in seconds.
        assertTrue(Math.abs(data.getLong("server_time") - now) < 60);

        InfoRequest info = new InfoRequest();
        info.country = "FR";
        Outcome config = new Outcome();
        info.request(app, config);
        assertEquals("FR", config.await("ok").getJSONObject("data").getString("hs_country_code"));

        CsrConfigRequest csr = new CsrConfigRequest();
        csr.bundleId = "com.example.game";
        Outcome group = new Outcome();
        csr.request(app, group);
        // The "csr" value 7 from the file comes back as data, and lastHost records which host was
        // asked.
        assertEquals(7, group.await("ok").getInt("data"));
        assertEquals(server.host(), CsrConfigRequest.lastHost);
    }

    @Test
    public void failuresReachOnFailure() throws Exception {
        startServer("{}");
        Outcome missing = new Outcome();
        CsrConfigRequest csr = new CsrConfigRequest();
        csr.bundleId = "com.example.game";
        csr.request(app, missing);
        // With "{}" there is no csr entry, and the failure must carry status 2.
        assertEquals(2, missing.await("fail").getInt("status"));

        // Stopping the server first makes the connection itself fail, which must reach onFailure
        // with the IOException message.
        server.stop();
        Outcome down = new Outcome();
        new ConfigRequest().request(app, down);
        assertEquals("connect throw IOException", down.await("fail").getString("msg"));
    }

    @Test
    public void getWithPlan1SendsEncodedParams() throws Exception {
        startServer("{}");
        ContextRequest request = new ContextRequest(app);
        request.setPlan("Plan_1").setMethod("GET").setUrl("http://" + server.host() + "/jnry/date");
        Map<String, String> headers = new HashMap<>();
        headers.put("api_version", "v1");
        request.setHeaders(headers);
        ResponseCallback.Result[] result = new ResponseCallback.Result[1];
        request.setCallback(r -> result[0] = r);
        new HttpClient().send(request);
        // result[0] is read right after send returns, so the test relies on the callback having
        // run by then; it expects code 0 and a data.server_time field.
        assertEquals(0, result[0].getCode());
        assertTrue(result[0].getJson().getJSONObject("data").has("server_time"));
    }
}
