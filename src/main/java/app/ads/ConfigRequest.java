/*
 * Posts a request with an api_version header of v1 to the /jnry/date path on the server host and
 * reports the JSON reply to a caller's callback. request stores the callback, builds the request
 * and hands sending to TaskExecutor. handleResponse later routes the reply by its code.
 */
package app.ads;

import android.content.Context;

import network.ContextRequest;
import network.HttpClient;
import network.ServerConfig;

import java.util.HashMap;
import java.util.Map;

import app.sysmon.TaskExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigRequest {
    private final String tag = "GetConfigModel";
    public interface ResponseCallback {
        void onFailure(JSONObject error);
        void onSuccess(JSONObject data);
    }

    /**
     * Holds only the latest callback, so if request is called again before a reply arrives, the
     * earlier reply also goes to the newer callback.
     */
    private ResponseCallback callback = null;

    private void handleResponse(network.ResponseCallback.Result response) throws JSONException {
        // Code 0 means success; any other code sends the same JSON to onFailure.
        if (response.getCode() == 0) {
            callback.onSuccess(response.getJson());
        } else {
            callback.onFailure(response.getJson());
        }
    }

    private static void sendRequest(ContextRequest request) {
        new HttpClient().send(request);
    }

    public void request(Context context, ResponseCallback callback) {
        this.callback = callback;
        final ContextRequest request = new ContextRequest(context);
        request.setPlan("Plan_1");
        request.setUrl(ServerConfig.scheme + ServerConfig.host + "/jnry/date");
        request.setMethod("POST");
        Map<String, String> headers = new HashMap<>();

        headers.put("api_version", "v1");
        request.setHeaders(headers);
        request.setCallback(response -> handleResponse(response));
        TaskExecutor.getInstance().execute(() -> sendRequest(request));
    }
}
