/*
 * Sends the device and user state to the server's init path as request headers and hands the JSON
 * reply to a caller's callback. Callers fill the public fields before calling request, because
 * each header is copied from them when request runs. The reply handler reads the callback through
 * getCallback when the reply arrives, and the send itself is passed to TaskExecutor.
 */
package app.ads;

import android.content.Context;

import network.ContextRequest;
import network.HttpClient;
import network.ServerConfig;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.HashMap;
import java.util.Map;

import app.sysmon.TaskExecutor;

import org.cocos2dx.javascript.BaseHSCocosAppActivity;
import org.cocos2dx.javascript.LayerTestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoRequest {
    private final String tag = "GetInfoModel";
    public interface ResponseCallback {
        void onFailure(JSONObject error);
        void onSuccess(JSONObject data);
    }

    public String userWayNum = "";
    public String sdkWayNum = "";
    public String planId = "";
    public String opt = "normal";
    /**
     * country, adWayNum and install have no default, so they are put into the headers as null
     * unless set before request.
     */
    public String country;
    public String adWayNum;
    public String install;

    private ResponseCallback callback = null;

    public String extraA = "";
    public String extraB = "";
    public void request(Context context, ResponseCallback callback) {

        this.callback = callback;
        final ContextRequest request = new ContextRequest(context);
        request.setPlan("Plan_1");
        request.setUrl(ServerConfig.scheme+ServerConfig.host+ServerConfig.initPath);
        request.setMethod("POST");
        Map<String, String> headers = new HashMap<>();
        headers.put("userwaynum", userWayNum);
        headers.put("sdkwaynum", sdkWayNum);
        headers.put("planId", planId);
        headers.put("opt", opt);
        headers.put("api_version", "v14");
        headers.put("country", country);
        headers.put("bundleId", "com.example.game");
        // thinkuid is read from the tracking manager's distinct id at request time, not when the
        // object is created.
        headers.put("thinkuid", GlDataManager.thinking.distinctId());
        // 设置ad_way_num
        headers.put("adwaynum",adWayNum);
        headers.put("install",install);
        new StringBuilder().append("request_check isFirstInstall: ").append(BaseHSCocosAppActivity.isFirstIntall);
        // is_new_user is always sent, as 1 or 0 from the first-install flag, while layerType below
        // is added only for the p5 layer and left out otherwise.
        if (BaseHSCocosAppActivity.isFirstIntall) {
            headers.put("is_new_user","1");
        } else {
            headers.put("is_new_user","0");
        }
        new StringBuilder().append("isUserGroupAByBusiness:").append(LayerTestUtils.isP5Layer());
        if(LayerTestUtils.isP5Layer()){
            headers.put("layerType","p5");
        }
        request.setHeaders(headers);
        request.setCallback(new network.ResponseCallback() {
            @Override
            public void onResponse(network.ResponseCallback.Result response) throws JSONException {
                // Code 0 means success; any other code reports the reply's JSON as a failure.
                if (response.getCode() == 0) {
                    getCallback(InfoRequest.this).onSuccess(response.getJson());
                } else {
                    getCallback(InfoRequest.this).onFailure(response.getJson());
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
    static ResponseCallback getCallback(InfoRequest infoRequest) {
        return infoRequest.callback;
    }
}
