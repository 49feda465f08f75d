// Stand-in for the HS build of the ThinkingData SDK (package cn.prisavan.android, not served): the ThinkingData replacement under this name.
package cn.prisavan.android;

import cn.thinkingdata.android.TDConfig;

import java.util.HashMap;
import java.util.Map;

public class ThinkingAnalyticsSDK extends cn.thinkingdata.android.ThinkingAnalyticsSDK {
    private static final Map<TDConfig, ThinkingAnalyticsSDK> instances = new HashMap<>();

    protected ThinkingAnalyticsSDK(TDConfig config) {
        super(config);
    }

    public static synchronized ThinkingAnalyticsSDK sharedInstance(TDConfig config) {
        ThinkingAnalyticsSDK sdk = instances.get(config);
        if (sdk == null) {
            sdk = new ThinkingAnalyticsSDK(config);
            instances.put(config, sdk);
        }
        return sdk;
    }
}
