/*
 * Mutable builder for one HTTP request, read by HttpClient.send: URL, method, plan, body params
 * and callback are set through chained setters, and a Context supplies device details.
 * buildCommonParams writes a fixed set of device and app fields into the header map and returns
 * that same map, which HttpClient sends as the request parameters for most plans. The Context must
 * be set before that call, since the device lookups use it.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.sysmon.ActivityUtil;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Created in the constructor; entries added here are sent together with the common parameters.
     */
    protected Map<String, String> headers = null;

    /**
     * Only the PROTO_JSON POST format in HttpClient sends this map.
     */
    protected Map<String, Object> params;

    protected String contentType = "application/x-www-form-urlencoded";

    protected String url;

    protected String method;

    protected ResponseCallback callback;

    /**
     * Matched exactly against "Plan_1" and "PROTO_JSON" in HttpClient; any other value, this
     * default included, selects the plain format.
     */
    protected String plan = "Normal";
    private Context context = null;

    public RequestParams addHeader(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public String getPlan() {
        return plan;
    }

    /**
     * Returns a label, never null: "null" with no ConnectivityManager, "noNetWork" with no active
     * network, otherwise the type name such as "WIFI" or "MOBILE"; a null context throws.
     */
    public String getNetworkType(Context context) {
        ConnectivityManager manager = null;
        manager = (ConnectivityManager) context.getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return "null";
        }
        NetworkInfo networkInfo = manager
                .getActiveNetworkInfo();
        if (networkInfo != null)
            return networkInfo.getTypeName();
        else
            return "noNetWork";
    }

    public RequestParams() {
        headers = new HashMap<>();
    }

    public Map<String, Object> getParams() {
        return params;
    }

    /**
     * Each call rewrites these 14 keys into the same map, so timetamp is refreshed and caller
     * headers with these keys are replaced; the returned map is the live field, not a copy.
     */
    public Map<String, String> buildCommonParams() {
        this.addHeader("network", getNetworkType(context));
        this.addHeader("osversion", ActivityUtil.getOsVersion());
        this.addHeader("bundleId", ActivityUtil.getAppPackageName(context));
        this.addHeader("appVersion", ActivityUtil.getAppVersionName(context));
        // idfa and idfv both carry the Android ID.
        this.addHeader("idfa", ActivityUtil.getAndroidId(context));
        this.addHeader("dname", ActivityUtil.getDeviceName());
        this.addHeader("systemPlatform", "android");
        this.addHeader("language", ActivityUtil.getLanguageTag(context));
        this.addHeader("idfv", ActivityUtil.getAndroidId(context));
        this.addHeader("timezone", ActivityUtil.getTimeZoneId());
        this.addHeader("thinkuid", GlDataManager.thinking.distinctId());
        // Milliseconds since the epoch, as a decimal string.
        this.addHeader("timetamp", System.currentTimeMillis() + "");
        this.addHeader("country", ActivityUtil.getCountryCode());
        this.addHeader("modelname", ActivityUtil.getModel());

        return headers;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public RequestParams setPlan( String plan) {
        this.plan = plan;
        return this;
    }
    public RequestParams setParams( Map<String, Object> params) {
        this.params = params;
        return this;
    }

    /**
     * Replacing the map drops entries already added; later buildCommonParams calls write into the
     * new map.
     */
    public RequestParams setHeaders( Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public RequestParams setUrl(String url) {
        this.url = url;
        return this;
    }

    public RequestParams setMethod(String method) {
        this.method = method;
        return this;
    }

    public RequestParams setCallback( ResponseCallback callback) {
        this.callback = callback;
        return this;
    }
}
