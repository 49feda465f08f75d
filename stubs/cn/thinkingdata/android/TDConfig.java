// Stand-in for the ThinkingData SDK's TDConfig (not served): one configuration per app id.
package cn.thinkingdata.android;

import android.content.Context;

import cn.thinkingdata.android.encrypt.TDSecreteKey;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class TDConfig {
    public enum ModeEnum { DEBUG, NORMAL }

    private static final Map<String, TDConfig> configs = new HashMap<>();

    final Context context;
    final String appId;
    final String serverUrl;
    ModeEnum mode = ModeEnum.NORMAL;
    TimeZone timeZone = TimeZone.getDefault();
    TDSecreteKey secreteKey;

    protected TDConfig(Context context, String appId, String serverUrl) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static synchronized TDConfig getInstance(Context context, String appId, String serverUrl) {
        TDConfig config = configs.get(appId);
        if (config == null) {
            config = new TDConfig(context, appId, serverUrl);
            configs.put(appId, config);
        }
        return config;
    }

    public void setMode(ModeEnum mode) {
        this.mode = mode;
    }

    public void setDefaultTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    /** The public key that event payloads are encrypted for; none means they go out plain. */
    public void setSecreteKey(TDSecreteKey secreteKey) {
        // Nothing in these stubs reads this key, so batches are only logged as plain JSON; the
        // ThinkingData SDK uses it to encrypt the reports it sends.
        this.secreteKey = secreteKey;
    }

    public TDSecreteKey getSecreteKey() {
        return secreteKey;
    }
}
