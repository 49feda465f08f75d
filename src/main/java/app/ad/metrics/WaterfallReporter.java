/*
 * Sends one event per network response in an AppLovin MAX ad waterfall, but only for a sampled
 * share of installs. report first settles reportType: -1 means undecided, 1 means report and 0
 * means skip. The decision is drawn once from a configured percentage and stored in AdConfig. When
 * reporting, each response with a known latency becomes a JSONObject keyed by ReportKeys, with
 * toLoadStateCode and getIgnoredErrorCodes supplying the load-state number and the codes whose
 * messages are left out.
 */
package app.ad.metrics;

import android.text.TextUtils;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import app.sysmon.AdConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class WaterfallReporter {
    /**
     * Stays null until getIgnoredErrorCodes first runs; after that the same list is reused on
     * every call.
     */
    public static List<Integer> ignoredErrorCodes;
    /**
     * Stays -1 while the configured probability is 0 or less, so every report call reads the
     * config again until a draw happens.
     */
    public static int reportType = -1;

    /**
     * Turns the MAX load state into the number that is sent: not attempted gives 0, loaded 1,
     * failed 2, and any other state -1.
     */
    private static int toLoadStateCode(MaxNetworkResponseInfo.AdLoadState adLoadState) {
        switch (adLoadState) {
            case AD_LOAD_NOT_ATTEMPTED:
                return 0;
            case AD_LOADED:
                return 1;
            case FAILED_TO_LOAD:
                return 2;
            default:
                return -1;
        }
    }

    /**
     * Builds the list only when the field is null, so a list that is already set, including one
     * assigned from outside, is returned as it is.
     */
    private static List<Integer> getIgnoredErrorCodes() {
        if (ignoredErrorCodes == null) {
            ignoredErrorCodes = new ArrayList();
            ignoredErrorCodes.add(-1);
            ignoredErrorCodes.add(204);
            ignoredErrorCodes.add(-5001);
            ignoredErrorCodes.add(-1000);
            ignoredErrorCodes.add(-1001);
            ignoredErrorCodes.add(-1009);
            ignoredErrorCodes.add(-23);
            ignoredErrorCodes.add(-24);
            ignoredErrorCodes.add(-5201);
            ignoredErrorCodes.add(-5205);
            ignoredErrorCodes.add(-5209);
            ignoredErrorCodes.add(-5601);
            ignoredErrorCodes.add(-5602);
            ignoredErrorCodes.add(-5603);
        }
        return ignoredErrorCodes;
    }

    public static void report(MaxAdWaterfallInfo waterfallInfo, String adUnit, int adFormat) {
        // A null waterfall returns before any sampling, so it never fixes reportType.
        if (waterfallInfo == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("reportWaterfallInfo  reportType： ");
        sb.append(reportType);
        // Decide once, by the configured probability, whether this install reports waterfall data
        if (reportType == -1) {
            String strProbability = AdConfig.getInstance().getString("key_local_waterfall_probability", "0");
            int probability = 0;
            try {
                // A value that is not a number, such as "abc", throws here and leaves probability
                // at 0, which turns reporting off below.
                probability = Integer.parseInt(strProbability);
            } catch (Exception e) {
                e.printStackTrace();
            }
            StringBuilder sb2 = new StringBuilder();
            sb2.append(" strProbability：");
            sb2.append(strProbability);
            sb2.append(" probability：");
            sb2.append(probability);
            sb2.append("  reportType:");
            sb2.append(reportType);
            // This returns without setting reportType, so if the config later holds a positive
            // value, the next call picks it up.
            if (probability <= 0) {
                return;
            }
            // A result stored by an earlier draw is used instead of drawing again.
            reportType = AdConfig.getInstance().getInt("key_local_is_report_type", -1);
            if (reportType == -1) {
                // nextInt(100) returns 0 to 99. With probability 30, draws 0 to 29 give 1 and
                // draws 30 to 99 give 0. Any probability of 100 or more always gives 1.
                int nextInt = new Random().nextInt(100);
                StringBuilder sb3 = new StringBuilder();
                sb3.append("random： ");
                sb3.append(nextInt);
                if (nextInt < probability) {
                    reportType = 1;
                } else {
                    reportType = 0;
                }
                // The result is stored so that later reads of key_local_is_report_type return it
                // instead of drawing again.
                AdConfig.getInstance().putInt("key_local_is_report_type", reportType);
            }
        }
        // Once the value is 0 it lasts for the process: reportType is no longer -1, so the
        // sampling block is skipped on every later call.
        if (reportType != 1) {
            return;
        }
        ignoredErrorCodes = getIgnoredErrorCodes();
        // The try wraps the whole loop, so a JSONException from one response also stops the events
        // for all responses after it.
        try {
            for (MaxNetworkResponseInfo maxNetworkResponseInfo : waterfallInfo.getNetworkResponses()) {
                if (maxNetworkResponseInfo != null) {
                    long latencyMillis = maxNetworkResponseInfo.getLatencyMillis();
                    // Responses whose latency is -1 produce no event.
                    if (latencyMillis != -1) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put(ReportKeys.adUnitKey, adUnit);
                        jsonObject.put(ReportKeys.adFormatKey, adFormat);
                        jsonObject.put(ReportKeys.adKeywordKey, waterfallInfo.getName());
                        jsonObject.put(ReportKeys.adLatencyKey, latencyMillis);
                        jsonObject.put(ReportKeys.isBiddingKey, maxNetworkResponseInfo.isBidding());
                        int loadStateCode = toLoadStateCode(maxNetworkResponseInfo.getAdLoadState());
                        jsonObject.put(ReportKeys.adLoadStateKey, loadStateCode);
                        // 9999 remains in both error fields when the response carries no error.
                        int networkErrorCode = 9999;
                        String errorMessage = "";
                        // Credentials is a Bundle. When it is absent, the placement is sent as an
                        // empty string.
                        String placementId = maxNetworkResponseInfo.getCredentials() != null ? maxNetworkResponseInfo.getCredentials().getString("placement_id") : "";
                        jsonObject.put(ReportKeys.placementKey, placementId);
                        String name = maxNetworkResponseInfo.getMediatedNetwork().getName();
                        // The network_name credential is used only when the mediated network's
                        // name is null or empty. A name that is still null becomes "", because
                        // JSONObject.put with a null value removes the key.
                        if (TextUtils.isEmpty(name) && maxNetworkResponseInfo.getCredentials() != null) {
                            name = maxNetworkResponseInfo.getCredentials().getString("network_name");
                        }
                        if (name == null) {
                            name = "";
                        }
                        jsonObject.put(ReportKeys.networkKey, name);
                        int maxErrorCode = 9999;
                        if (maxNetworkResponseInfo.getError() != null) {
                            maxErrorCode = maxNetworkResponseInfo.getError().getCode();
                            networkErrorCode = maxNetworkResponseInfo.getError().getMediatedNetworkErrorCode();
                            // A code in the ignored list still sends both error codes, but its
                            // message stays empty.
                            if (!ignoredErrorCodes.contains(maxErrorCode)) {
                                errorMessage = maxNetworkResponseInfo.getError().getMessage();
                            }
                        }
                        jsonObject.put(ReportKeys.maxErrorCodeKey, maxErrorCode);
                        jsonObject.put(ReportKeys.maxErrorMsgKey, errorMessage);
                        jsonObject.put(ReportKeys.networkErrorCodeKey, networkErrorCode);
                        // Each response goes out as a separate event named by adMaxLatencyEvent.
                        GlDataManager.PrisaVan.hseventTracking(ReportKeys.adMaxLatencyEvent, jsonObject);
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append("上报数据:  s_ad_unit:");
                        sb4.append(adUnit);
                        sb4.append(" s_ad_load_state:");
                        sb4.append(loadStateCode);
                        sb4.append(" s_network:");
                        sb4.append(name);
                        sb4.append(" s_ad_latency:");
                        sb4.append(latencyMillis);
                        sb4.append(" placementId:");
                        sb4.append(placementId);
                        sb4.append(" s_max_error_code:");
                        sb4.append(maxErrorCode);
                        sb4.append(" s_max_error_msg:");
                        sb4.append(errorMessage);
                        sb4.append("  waterfallLatencyMillis:");
                        sb4.append(waterfallInfo.getLatencyMillis());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
