// Stand-in for ThinkingData's event base under its renamed package (the SDK is not served): name, properties, data type.
package cn.prisavan.android;

import cn.prisavan.android.utils.l_2;

import org.json.JSONObject;

public abstract class ThinkingAnalyticsEvent {
    final String mEventName;
    final JSONObject mProperties;

    public ThinkingAnalyticsEvent(String eventName, JSONObject properties) {
        mEventName = eventName;
        mProperties = properties;
    }

    abstract l_2 getDataType();

    abstract String getExtraField();

    abstract String getExtraValue();
}
