/*
 * Posts bundle_id, group, dispose_id and count as params to the /scheme2 path on the CSR host,
 * then passes the JSON reply to a caller's callback. Callers set the public fields before calling
 * request, because the params are read from those fields at call time. The reply handler reads the
 * callback through getCallback, so it uses whatever callback the object holds when the reply
 * arrives.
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

public class CsrConfigRequest {
    private final String tag = "GetCSRModel";
    /**
     * Static, so all instances share it: it holds the host of the most recent request from any of
     * them, written before that request is sent.
     */
    public static String lastHost = "";
    public String userNum = "";
    public String sdkNum = "";
    public String optLevel = "normal";
    public String planName = "";
    public String bundleId = "";
    public String group = "";
    public String disposeId = "";
    /**
     * Sent as the count param; 10 unless changed before request.
     */
    public int count = 10;
    public interface ResponseCallback {
        void onFailure(JSONObject error);
        void onSuccess(JSONObject data);
    }

    private ResponseCallback callback = null;

    public String extraA = "";
    public String extraB = "";

    public void request(Context context, ResponseCallback callback) {

        this.callback = callback;
        final ContextRequest request = new ContextRequest(context);
        request.setPlan("PROTO_JSON");
        request.setUrl(ServerConfig.scheme+ServerConfig.csrHost+"/scheme2");
        lastHost = ServerConfig.csrHost;

        request.setMethod("POST");
        Map<String, Object> params = new HashMap<>();
        try {
            params.put("bundle_id", bundleId);
            params.put("group", group);
            params.put("dispose_id", disposeId);
            params.put("count", count);

        } catch (Exception e) {
        }
        request.setParams(params);

        request.setCallback(new network.ResponseCallback() {
            @Override
            public void onResponse(network.ResponseCallback.Result response) throws JSONException {
                // Code 0 goes to onSuccess; any other code passes the reply's JSON to onFailure.
                if (response.getCode() == 0) {
                    getCallback(CsrConfigRequest.this).onSuccess(response.getJson());
                } else {
                    getCallback(CsrConfigRequest.this).onFailure(response.getJson());
                }
            }
        });

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                new HttpClient().send(request);
            }
        };
        TaskExecutor.getInstance().execute(runnable);
    }

    static ResponseCallback getCallback(CsrConfigRequest csrConfigRequest) {
        return csrConfigRequest.callback;
    }

}
