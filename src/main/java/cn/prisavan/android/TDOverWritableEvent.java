/*
 * An event built from a name and JSON properties that also carries an ID; it reports the
 * TRACK_OVERWRITE data type and pairs the "#event_id" extra field with that ID as its extra value.
 */
package cn.prisavan.android;

import org.json.JSONObject;

public class TDOverWritableEvent extends ThinkingAnalyticsEvent {
    private final String mEventId;
    /**
     * 构造函数
     *
     * @param eventName 事件名称
     * @param properties 事件属性
     * @param eventId   事件的唯一 ID
     */
    public TDOverWritableEvent(String eventName, JSONObject properties, String eventId) {
        super(eventName, properties);
        mEventId = eventId;
    }

    @Override
    cn.prisavan.android.utils.l_2 getDataType() {
        return cn.prisavan.android.utils.l_2.TRACK_OVERWRITE;
    }

    @Override
    String getExtraField() {
        return "#event_id";
    }

    @Override
    String getExtraValue() {
        return mEventId;
    }
}
