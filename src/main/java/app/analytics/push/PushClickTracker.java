/*
 * Replays queued push-click payloads as "ops_push_click" events through the given analytics SDK,
 * then empties the queue; a null SDK leaves the queue untouched.
 */
package app.analytics.push;

import cn.prisavan.android.ThinkingAnalyticsSDK;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PushClickTracker {

    private static final List<JSONObject> pendingEvents = new ArrayList<>();

    public static void flushPendingEvents(ThinkingAnalyticsSDK sdk) {
        if (sdk == null) return;
        for (JSONObject event : pendingEvents) {
            sdk.track("ops_push_click", event);
        }
        pendingEvents.clear();
    }
}
