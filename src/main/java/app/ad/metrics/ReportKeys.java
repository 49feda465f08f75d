/*
 * Holds the string keys that WaterfallReporter puts into each per-network JSON event, plus the
 * event name itself.
 */
package app.ad.metrics;

public class ReportKeys {
    public static String adFormatKey = "s_ad_format";
    public static String adKeywordKey = "s_ad_keyword";
    public static String adLatencyKey = "s_ad_latency";
    public static String adLoadStateKey = "s_ad_load_state";
    /**
     * This value is the event name given to hseventTracking, not a key inside the JSON.
     */
    public static String adMaxLatencyEvent = "s_ad_max_latency";
    public static String adUnitKey = "s_ad_unit";
    public static String isBiddingKey = "s_is_bidding";
    public static String maxErrorCodeKey = "s_max_error_code";
    public static String maxErrorMsgKey = "s_max_error_msg";
    public static String networkErrorCodeKey = "s_network_error_code";
    public static String networkKey = "s_network";
    public static String placementKey = "s_placement";
}
