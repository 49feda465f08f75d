package app.ads;

import android.content.Context;

import network.HttpRequest;
import network.HttpSender;
import network.ResponseListener;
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

    private ResponseCallback callback = null;

    /**
     * Reads the callback field at response time, so a null callback passed to request fails here.
     */
    private void handleResponse(ResponseListener.Response response) throws JSONException {
        if (response.getCode() == 0) {
            callback.onSuccess(response.getData());
        } else {
            callback.onFailure(response.getData());
        }
    }

    private static void sendRequest(HttpRequest client) {
        new HttpSender().send(client);
    }

    /**
     * Only api_version is sent; the send runs on TaskExecutor, off the calling thread.
     */
    public void request(Context context, ResponseCallback callback) {
        this.callback = callback;
        final HttpRequest client = new HttpRequest(context);
        client.setMode("Plan_1");
        client.setUrl(ServerConfig.scheme + ServerConfig.host + "/jnry/date");
        client.setMethod("POST");
        Map<String, String> headers = new HashMap<>();

        headers.put("api_version", "v1");
        client.setParams(headers);
        client.setListener(response -> handleResponse(response));
        Runnable runnable = () -> sendRequest(client);
        TaskExecutor.getInstance().execute(runnable);
    }
}
