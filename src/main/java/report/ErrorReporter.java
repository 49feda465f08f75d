package report;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.json.JSONObject;

/**
 * Sends one ThinkingData event per report: the display-failure event unless the caller named
 * another for this report with setEventName.
 */
public class ErrorReporter {
    private static final String SHOW_FAIL = "s_ad_show_fail";
    private static final ErrorReporter instance = new ErrorReporter();
    private String eventName = SHOW_FAIL;

    public static ErrorReporter getInstance() {
        return instance;
    }

    /**
     * Call this just before report; the name applies to the next report only.
     */
    public synchronized void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public synchronized void report(JSONObject params) {
        GlDataManager.thinking.eventTracking(eventName, params);
        // The name lasts for one report, then falls back to the display-failure event.
        eventName = SHOW_FAIL;
    }
}
