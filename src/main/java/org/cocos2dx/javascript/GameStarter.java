/*
 * Counts ads shown, game ends and ad revenue during the first hours and days after install, and
 * turns thresholds on those counts into analytics events sent through GlDataManager's appsflyer,
 * firebase, facebook and thinking trackers. Counters and running revenue sums are kept in AdConfig
 * under string keys. Only custom7Reported and custom10Open are held in static fields. Almost every
 * path first checks time since install and returns outside its window. Where App.mediaSource
 * equals "googleadwords_int", several revenue paths send to firebase instead of appsflyer. Most
 * sends are mirrored to thinking as "s_app_listener_event" carrying the event name and platform.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.text.TextUtils;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.facebook.FacebookSdk;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import app.sysmon.ParamsBuilder;
import app.sysmon.AdConfig;
import ad.config.AdInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class GameStarter {
    /**
     * AdConfig key for the running count of ads shown. trackAdShow adds one to it on each call.
     */
    private static String ipuNumKey = "s_ipu_num_all";
    /**
     * AdConfig key for the summed eCPM. It is read with getInt and written with putInt after an
     * int cast, so only whole numbers are stored: a stored 3 plus an eCPM of 2.7 is written back
     * as 5.
     */
    private static String ipuEcpmSumKey = "s_ipu_ecpm_all_sum";

    /**
     * Sends s_day1 or s_day3 only when the day count equals 1 or 3. reportOnceEvent's stored
     * marker stops a resend, so this can run on every launch.
     */
    public static void reportDayMilestone() {
        // 以安装日期计算的当前天数
        int currentDay = TimeUtils.getDayCount();

        // 若日期在1或3日，自动检查对应标记
        if (currentDay == 1 || currentDay == 3) {
            reportOnceEvent("s_day" + currentDay);
        }
    }

    //广告播放计数
    public static void trackAdShow(double eCpm) {
        // The count is read, incremented and written back before any threshold check. The first ad
        // is therefore ipuNum 1, and every comparison below uses the new value.
        int ipuNum = AdConfig.getInstance().getInt(ipuNumKey, 0);
        ipuNum++;
        AdConfig.getInstance().putInt(ipuNumKey, ipuNum);
        double ipuEcpmSum = AdConfig.getInstance().getInt(ipuEcpmSumKey, 0);
        ipuEcpmSum += eCpm;
        AdConfig.getInstance().putInt(ipuEcpmSumKey, (int) ipuEcpmSum);

        // Hours since install decide which milestone windows are open. Each window also includes
        // the earlier hours. At hour 10 the 5th ad sends ipu_24h_5. At hour 30 the 16th ad sends
        // ipu_48h_16, but a 5th ad at hour 30 sends nothing.
        int currentHour = TimeUtils.getHourCount();
        // The milestones use exact equality, so each is checked only on the call that reaches that
        // count. A count that passes 5 after hour 24 never sends ipu_24h_5.
        if (currentHour < 24 && (ipuNum == 5 || ipuNum == 10)) {
            reportKeyBehavior("ipu_24h_" + ipuNum);
        }

        if (currentHour < 48 && ipuNum == 16) {
            reportKeyBehavior("ipu_48h_" + ipuNum);
        }

        // The 168-hour window spans the first seven days and covers the 35th, 50th and 70th ad.
        if (currentHour < 168 && (ipuNum == 35 || ipuNum == 50 || ipuNum == 70)) {
            reportKeyBehavior("ipu_168h_" + ipuNum);
        }
        // This day count comes from AppActivity, not TimeUtils. Within it, each period is tested
        // on its own: ipuNum 30 sends loop_ipu5, loop_ipu10 and loop_ipu15, while ipuNum 20 sends
        // only loop_ipu5 and loop_ipu10.
        if (AppActivity.getCurrentDaySinceInstall() < 7) {
            LoopIpuReporter.reportLoopIpu(ipuNum, 5);
            LoopIpuReporter.reportLoopIpu(ipuNum, 10);
            LoopIpuReporter.reportLoopIpu(ipuNum, 15);
        }
    }


    public static void trackAdShowAt(int ipuNum, double eCpm) {
        trackAdShow(eCpm);
    }


    private static String behaviorsKey = "JKeybehaviors";


    /**
     * Sends a repeating event each time the ad count reaches a multiple of a given period. It is
     * unlike the one-time ipu_* milestones.
     */
    public static class LoopIpuReporter {
        public static void reportLoopIpu(int ipuNum, int num) {
            // This matches every multiple, so with num 5 it fires at 5, 10, 15 and so on. num must
            // be nonzero, because a zero divisor makes the int modulo throw ArithmeticException.
            if (ipuNum % num == 0) {
                String loopIpu = "loop_ipu" + num;
                //AF自定义事件上报
                GlDataManager.appsflyer.eventTracking(loopIpu, null);
                // If building the JSON fails, the exception is swallowed. Only the thinking mirror
                // is lost, since appsflyer has already received the event.
                try {
                    // loop_ipu
                    JSONObject thinkingParams = new JSONObject();
                    thinkingParams.put("s_event_name", loopIpu);
                    thinkingParams.put("s_event_platform", "appsflyer");
                    GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
                } catch (JSONException e) {
                }
            }
        }
    }

    //广告收益区间控制上报
    public static class RevenueReporter {

        /**
         * 广告收益事件上报(达到一定金额才上报)
         * <p>
         * format - 收益档位（如03、05）
         * eventName - 触发上报的事件名
         * targetRevenue - 目标收益阈值
         */
        public static void reportTaichiRevenue(AdInfo adInfo, String format,
                                               String eventName) {
            // The format picks a dollar threshold. Any format other than "03" or "05" gets 999.9,
            // so accumulated revenue must reach that large sum before anything is sent.
            double targetRevenue;
            switch (format) {
                case "03":
                    targetRevenue = 0.3;
                    break;
                case "05":
                    targetRevenue = 0.5;
                    break;
                default:
                    targetRevenue = 999.9;
                    break;
            }
            try {
                // The cache is keyed by event name, so each event keeps its own running sum even
                // when several calls share one format.
                String key = "J_Revenue_Cache_" + eventName;

                //观察期后不上传
                long installDays = AdConfig.getInstance().getDaysSinceFirstOpen();
                // Days here come from AdConfig.getDaysSinceFirstOpen. From day 7 on, the method
                // returns before reading or writing the cache.
                if (installDays >= 7) return;

                //当前收益（美元）
                BigDecimal currentRevenue = new BigDecimal(adInfo.revenue);
                // The cached sum is stored as a decimal string. A value that cannot be parsed
                // makes BigDecimal throw NumberFormatException, which the catch below reports as
                // taichi_fail.
                BigDecimal storedRevenue = new BigDecimal(AdConfig.getInstance().getString
                        (key, "0.0"));
                // 累计新收益到缓存中
                double cachedRevenue = currentRevenue.add(storedRevenue).doubleValue();
                // Worked example with format "03": stored 0.25 plus revenue 0.07 gives 0.32, which
                // is at least 0.3. The event is sent and the cache is reset to "0.0". The 0.02
                // above the threshold is not carried over.
                if (cachedRevenue >= targetRevenue) {

                    // appsflyer and firebase both receive the event. Only the platform recorded in
                    // the thinking mirror depends on the media source. If a send throws, the cache
                    // write is skipped, so this call's revenue is not added.
                    GlDataManager.appsflyer.eventTracking(eventName, null);
                    GlDataManager.firebase.eventTracking(eventName, null);
                    if ("googleadwords_int".equals(App.mediaSource)) {
                        reportPlatformEvent("firebase", eventName);
                    } else {
                        reportPlatformEvent("appsflyer", eventName);
                    }
                    //归零缓存
                    AdConfig.getInstance().putString(key, "0.0");
                } else {
                    //未达标时累计缓存
                    AdConfig.getInstance().putString(key, String.valueOf(cachedRevenue));
                }
            } catch (Exception e) {
                // Any exception, including a bad cached string, is reported to thinking with stage
                // taichi_fail and code 4110. The cache keeps its previous value.
                ParamsBuilder paramsBuilder = new ParamsBuilder();
                paramsBuilder.put("s_stage", "taichi_fail");
                paramsBuilder.put("s_catch_msg", e.toString());
                paramsBuilder.put("s_catch_code", "4110");
                GlDataManager.thinking.eventTracking("s_app_listener_catch",
                        paramsBuilder.build());
            }
        }


        /**
         * Works like reportTaichiRevenue's accumulate-and-reset, with five differences. It runs
         * only in the first 24 hours. The thresholds are 0.5, 0.6 and 0.7 for formats 05, 06 and
         * 07. The cache is keyed by format. There is no thinking mirror. Exceptions are dropped
         * silently.
         */
        public static void reportCachedRevenue(AdInfo adInfo, String format, String eventName) {
            // 目标收益：0.5 0.6 0.7美元

            int currentHour = TimeUtils.getHourCount();
            // The hour check comes before the threshold switch and the day check, so after hour 24
            // nothing at all is done.
            if (currentHour >= 24) return;

            double targetRevenue;
            switch (format) {
                case "05":
                    targetRevenue = 0.5;
                    break;
                case "06":
                    targetRevenue = 0.6;
                    break;
                case "07":
                    targetRevenue = 0.7;
                    break;
                default:
                    targetRevenue = 999.9;
                    break;
            }

            try {
                // 按广告格式动态生成缓存key（如J_Revenue_Cache_05）
                String key = "J_Revenue_Cache_" + format;

                //观察期后不上传
                long installDays = AdConfig.getInstance().getDaysSinceFirstOpen();
                if (installDays >= 7) return;

                //当前收益（美元）
                BigDecimal currentRevenue = new BigDecimal(adInfo.revenue);
                BigDecimal storedRevenue = new BigDecimal(AdConfig.getInstance().getString
                        (key, "0.0"));
                // 累计新收益到缓存中
                double cachedRevenue = currentRevenue.add(storedRevenue).doubleValue();
                // Worked example with format "06": stored 0.55 plus revenue 0.08 gives 0.63, which
                // is at least 0.6. The event is sent and the cache is zeroed.
                if (cachedRevenue >= targetRevenue) {

                    GlDataManager.appsflyer.eventTracking(eventName, null);
                    GlDataManager.firebase.eventTracking(eventName, null);
                    //归零缓存
                    AdConfig.getInstance().putString(key, "0.0");
                } else {
                    //未达标时累计缓存
                    AdConfig.getInstance().putString(key, String.valueOf(cachedRevenue));
                }
            } catch (Exception e) {
            }

        }


        /**
         * arpuValue is the country threshold in dollars. currentCumulativeCustom10Revenue is the
         * sum on the revenue×1000 scale, and arpu is that sum in dollars. On crossing, it sets the
         * reset flag, stamps the time and zeroes the sum. That opens a new 24-hour window, which
         * saveCustom10Revenue checks.
         */
        private static void reportCustom10Revenue(double arpuValue, double currentCumulativeCustom10Revenue, double arpu) {
            if (arpu > arpuValue) {
                AdConfig.getInstance().getStorage().putBoolean("key_ten_all_revenue_reset", true);
                AdConfig.getInstance().getStorage().putLong("key_ten_all_revenue_time", System.currentTimeMillis());
                AdConfig.getInstance().getStorage().putString("key_ten_all_revenue", "0");
                //大于阈值以后上报
                if (arpuValue > (0)) {
                    // Only one tracker receives the event, chosen by media source, and the
                    // thinking mirror records that same platform.
                    if ("googleadwords_int".equals(App.mediaSource)) {
                        GlDataManager.firebase.eventTracking("s_custom10_revenue", null);
                        reportPlatformEvent("firebase", "s_custom10_revenue");
                    } else {
                        GlDataManager.appsflyer.eventTracking("s_custom10_revenue", null);
                        reportPlatformEvent("appsflyer", "s_custom10_revenue");
                    }
                }
            } else {
                // Below the threshold, the sum is stored rounded to 5 decimals on the ×1000 scale.
                // For example, 123.456789 is stored as "123.45679".
                BigDecimal bd = new BigDecimal(currentCumulativeCustom10Revenue);
                bd = bd.setScale(5, RoundingMode.HALF_UP);
                AdConfig.getInstance().getStorage().putString("key_ten_all_revenue", bd.toString());
            }
        }

        /**
         * Revenue is scaled by 1000 and added to the stored sum, and dividing by 1000 gives
         * dollars again. A stored "300" plus revenue 0.05 gives 350, so arpu is 0.35.
         */
        private static void saveCustom10Revenue(AdInfo adInfo,
                                                int currentHourSinceInstall, double arpuValue) {
            double convertRevenueToMil = adInfo.revenue * 1000;
            String cacherevenue = AdConfig.getInstance().getStorage().getString("key_ten_all_revenue"
                    , "0");
            BigDecimal storedSum = new BigDecimal(cacherevenue);
            storedSum = storedSum.setScale(5, RoundingMode.HALF_UP);
            double storedRevenue = storedSum.doubleValue();

            double currentCumulativeCustom10Revenue = storedRevenue + convertRevenueToMil;
            double arpu = currentCumulativeCustom10Revenue / 1000;

            boolean isReset = AdConfig.getInstance().getStorage().getBoolean("key_ten_all_revenue_reset"
                    , false);
            long lastTime = AdConfig.getInstance().getStorage().getLong("key_ten_all_revenue_time", 0L);
            // less24h is true while fewer than 24 hours have passed since the last crossing was
            // stamped by reportCustom10Revenue.
            boolean less24h = System.currentTimeMillis() < lastTime + 24 * 60 * 60 * 1000;

            // There are two windows. Before any crossing, the window is the first 24 hours since
            // install. After a crossing, it is the 24 hours after the last crossing, and each new
            // crossing restarts it. uploadCustom10Revenue's 96-hour cutoff still applies. Outside
            // both windows nothing is stored, so that revenue is not counted.
            if (currentHourSinceInstall < 24 && !isReset) {
                reportCustom10Revenue(arpuValue, currentCumulativeCustom10Revenue, arpu);
            } else if (isReset && less24h) {
                reportCustom10Revenue(arpuValue, currentCumulativeCustom10Revenue, arpu);
            }
        }


        /**
         * Mirrors an already-sent event to thinking with the given platform and media source.
         * TextUtils.isEmpty treats null as empty, so both null and "" are sent as "default".
         */
        public static void reportPlatformEvent(String platform, String eventName) {
            try {
                JSONObject thinkingParams = new JSONObject();
                thinkingParams.put("s_event_name", eventName);
                thinkingParams.put("s_event_platform", platform);
                String mediaSoure = App.mediaSource;
                thinkingParams.put("mediaSoure", TextUtils.isEmpty(mediaSoure) ? "default" : mediaSoure);
                GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
            } catch (JSONException e) {
            }
        }

        /**
         * Sends each ad's own revenue, not a running sum, to appsflyer in USD. The value is
         * rounded to 5 decimals with HALF_UP, so 0.0012345678 becomes 0.00123.
         */
        public static void reportAf3Revenue(String adFormat, double currentAdRevenue) {
            // 如果超过 7 天则不再进行上报
            int installedDay = TimeUtils.getDayCount();
            // Only TimeUtils day counts below 8 continue.
            if (installedDay >= 8) return;
            try {
                Map<String, Object> eventValue = new HashMap<>();
                BigDecimal bigDecimal = new BigDecimal(currentAdRevenue);
                bigDecimal = bigDecimal.setScale(5, RoundingMode.HALF_UP);
                eventValue.put("af_revenue", bigDecimal.doubleValue());
                eventValue.put("adType", adFormat);
                eventValue.put("af_currency", "USD");
                GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af3", eventValue);
            } catch (Exception e) {
                try {
                    JSONObject catchParams = new JSONObject();
                    // On failure, thinking receives code 3872 with the exception object as the
                    // message. A JSONException raised here is ignored.
                    catchParams.put("s_catch_code", "3872");
                    catchParams.put("s_catch_msg", e);
                    GlDataManager.thinking.eventTracking("s_app_listener_catch", catchParams);
                } catch (JSONException ee) {

                }
            }
        }

        /**
         * Sends the given revenue in USD as a purchase value through the facebook tracker during
         * the same day window as reportAf3Revenue. Nothing is sent unless the Facebook SDK reports
         * itself initialized.
         */
        public static void reportFbPurchase(double currentAdRevenue) {
            // 如果超过 7 天则不再进行上报
            int installedDay = TimeUtils.getDayCount();
            if (installedDay >= 8) return;
            try {
                if (FacebookSdk.isInitialized()) {
                    Bundle purchaseParams = new Bundle();
                    purchaseParams.putString("fb_currency", "USD"); // 货币单位
                    purchaseParams.putDouble("_valueToSum", currentAdRevenue);          // 累积收益值
                    GlDataManager.facebook.eventTracking("fb_mobile_purchase", purchaseParams);
                }
            } catch (Exception ignored) {
            }
        }


        //新逻辑上报收益值
        public static void uploadCustom10Revenue(AdInfo adInfo) {
            // Hours come from AppActivity. From hour 96 on, nothing is read or stored.
            int currentHourSinceInstall = AppActivity.getCurrentHourSinceInstall();
            if (currentHourSinceInstall >= 96) return;
            double arpuValue = 0.0;
            try {
                // The country code comes from AdController. A null code makes the String switch
                // throw NullPointerException, which is reported below with stage
                // uploads_custom10_revenue.
                switch (AdController.countryCode) {
                    case "KR": // 南韩
                        arpuValue = 0.51;
                        break;
                    case "JP": // 日本
                        arpuValue = 0.34;
                        break;
                    case "DE": // 德国
                        arpuValue = 0.25;
                        break;
                    case "US": // 美国
                        arpuValue = 0.58;
                        break;
                    case "UK": // 英国
                        arpuValue = 0.36;
                        break;
                    case "FR": // 法国
                        arpuValue = 0.13;
                        break;
                    case "CA": // 加拿大
                        arpuValue = 0.29;
                        break;
                    case "ID": // 印尼
                        arpuValue = 0.03;
                        break;
                    case "IN": // 印度
                        arpuValue = 0.01;
                        break;
                    case "AU": // 澳洲
                        arpuValue = 0.37;
                        break;
                    case "BR": // 巴西
                        arpuValue = 0.04;
                        break;
                    case "MX": // 墨西哥
                        arpuValue = 0.06;
                        break;
                    // Unlisted countries keep 0.0 and still reach saveCustom10Revenue. Their
                    // stored sum and reset state are updated there, but reportCustom10Revenue
                    // sends no event.
                    default:
                        // 其他国家不做上报
                        break;
                }

                saveCustom10Revenue(adInfo, currentHourSinceInstall, arpuValue);

            } catch (Exception e) {
                ParamsBuilder paramsBuilder = new ParamsBuilder();
                paramsBuilder.put("s_stage", "uploads_custom10_revenue");
                paramsBuilder.put("s_catch_msg", e.toString());
                paramsBuilder.put("s_catch_code", "4110");
                GlDataManager.thinking.eventTracking("s_app_listener_catch",
                        paramsBuilder.build());
            }
        }
    }


    /**
     * Writes only the thinking mirror. Callers send the tracker event themselves before calling
     * this.
     */
    public static void reportCustom1Revenue(String platform) {
        JSONObject thinkingParams = new JSONObject();
        try {
            thinkingParams.put("s_event_name", "s_custom1_revenue");
            thinkingParams.put("s_event_platform", platform);
            String mediaSoure = App.mediaSource;
            thinkingParams.put("mediaSource", TextUtils.isEmpty(mediaSoure) ? "default" : mediaSoure);
            GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
        } catch (JSONException e) {
        }
    }

    /**
     * AdConfig key for the first-day revenue sum on the revenue×1000 scale. Once s_custom1_revenue
     * is sent, 1,000,000 is added to it as a marker. A value above 1,000,000 therefore means the
     * event was already sent, and the real sum is the value minus 1,000,000.
     */
    static String day1EcpmSumKey = "j_day1_ecpm_sum";
    /**
     * AdConfig key for revenue summed after the first 24 hours. accumulateDay2Ecpm compares it
     * with the first-day sum.
     */
    static String day2EcpmSumKey = "j_day2_ecpm_sum";

    /**
     * Sends to appsflyer and firebase with no dedupe, plus a thinking mirror with platform
     * "appsflyer_firebase". Callers avoid repeats by matching exact counts.
     */
    static void reportKeyBehavior(String eventName) {
        GlDataManager.appsflyer.eventTracking(eventName, null);
        GlDataManager.firebase.eventTracking(eventName, null);
        try {
            JSONObject thinkingParams = new JSONObject();
            thinkingParams.put("s_event_name", eventName);
            thinkingParams.put("s_event_platform", "appsflyer_firebase");
            GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
        } catch (JSONException e) {
        }
    }

    // 同一事件只上报一次，已上报的以"1"标记
    static void reportOnceEvent(String eventName) {
        // Any stored value other than "1" counts as not yet sent. The event name itself is the
        // AdConfig key.
        if (AdConfig.getInstance().getString(eventName, "0").equals("1")) {
            return;
        }
        GlDataManager.appsflyer.eventTracking(eventName, null);
        GlDataManager.firebase.eventTracking(eventName, null);
        JSONObject thinkingParams = new JSONObject();
        try {
            thinkingParams.put("s_event_name", eventName);
            thinkingParams.put("s_event_platform", "appsflyer_firebase");
            GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
        } catch (JSONException e) {
        }
        // The marker is written last, so if a tracker call throws first, the event stays unmarked
        // and a later call sends it again.
        AdConfig.getInstance().putString(eventName, "1");
    }

    // 安装96小时内统计对局结束次数，达到5/10/20/30局时上报
    public static void reportGameEnd(JSONObject params) {
        // Games count only within 96 hours and only when params has a gameId key. Other calls do
        // not touch the counter.
        if (TimeUtils.getHourCount() < 96 && params.has("gameId")) {
            try {
                params.getString("gameId");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The counter goes up once per qualifying call. Events fire only at the exact counts
            // 5, 10, 20 and 30, each once, as game_end_N.
            int gameEndNum = AdConfig.getInstance().getInt("s_game_end_num", 0) + 1;
            AdConfig.getInstance().putInt("s_game_end_num", gameEndNum);
            if (gameEndNum == 5 || gameEndNum == 10 || gameEndNum == 20 || gameEndNum == 30) {
                String eventName = "game_end_" + gameEndNum;
                GlDataManager.appsflyer.eventTracking(eventName, null);
                GlDataManager.firebase.eventTracking(eventName, null);
                try {
                    JSONObject thinkingParams = new JSONObject();
                    thinkingParams.put("s_event_name", eventName);
                    thinkingParams.put("s_event_platform", "appsflyer_firebase");
                    GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
                } catch (JSONException e) {
                }
            }
        }
    }

    /**
     * Sends s_custom7_revenue to appsflyer only. It then sets both the static flag and a stored
     * boolean. accumulateEcpm checks the static flag.
     */
    private static void reportCustom7Revenue() {
        GlDataManager.appsflyer.eventTracking("s_custom7_revenue", null);
        try {
            JSONObject thinkingParams = new JSONObject();
            thinkingParams.put("s_event_name", "s_custom7_revenue");
            thinkingParams.put("s_event_platform", "appsflyer");
            GlDataManager.thinking.eventTracking("s_app_listener_event", thinkingParams);
        } catch (JSONException e) {
        }
        custom7Reported = true;
        AdConfig.getInstance().getStorage().putBoolean("s_custom7_revenue", true);
    }


    /**
     * Starts false in every process. Once set, accumulateEcpm skips the custom7 checks for the
     * rest of the process.
     */
    static boolean custom7Reported = false;
    /**
     * Gates the second-day custom1 send. accumulateDay2Ecpm sets it to false after sending, so
     * within one process that send happens at most once.
     */
    private static boolean custom10Open = true;



    // 直接使用阈值和累计值进行判断与上报
    private static void accumulateDay2Ecpm(AdInfo adInfo, double arpuValue) {
        // Continues only when the first-day sum carries the 1,000,000 marker, meaning custom1 was
        // already sent in the first 24 hours.
        String key = day1EcpmSumKey;
        String cache = AdConfig.getInstance().getString(key, "0");
        BigDecimal day1Sum = new BigDecimal(cache);
        day1Sum = day1Sum.setScale(5, RoundingMode.HALF_UP);
        double curEcpm = day1Sum.doubleValue();

        //第一天已上报过custom1（累计值带有100万标记）时才累计第二天收益
        if (curEcpm > 1000000) {
            double curRevenue = adInfo.revenue * 1000d;

            String key2 = day2EcpmSumKey;
            String cache2 = AdConfig.getInstance().getString(key2, "0");
            BigDecimal day2Sum = new BigDecimal(cache2);
            day2Sum = day2Sum.setScale(5, RoundingMode.HALF_UP);
            double curEcpm2 = day2Sum.doubleValue();

            double sum2 = curEcpm2 + curRevenue;

            // The target is the real first-day sum times arpuValue, the custom1k ratio passed by
            // the caller. A first-day value of 1,000,400 gives a real sum of 400, so with ratio
            // 0.6 the second-day sum must exceed 240.
            if (sum2 > (curEcpm - 1000000) * arpuValue && custom10Open) {
                if ("googleadwords_int".equals(App.mediaSource)) {
                    GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                    GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                    reportCustom1Revenue("firebase");
                    reportCustom1Revenue("firebase");
                } else {
                    GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                    GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                    reportCustom1Revenue("appsflyer");
                    reportCustom1Revenue("appsflyer");
                }

                custom10Open = false;
                // Resetting the first-day key to "0" removes the marker, so later calls fail the
                // check above and second-day accumulation stops. The second-day sum is not written
                // on this call.
                AdConfig.getInstance().putString(key, "0");
            } else {
                // Below target, the second-day sum is stored rounded to 5 decimals.
                AdConfig.getInstance().putString(key2,
                        new BigDecimal(sum2).setScale(5, RoundingMode.HALF_UP).toString());
            }

        }
    }


    // 广告累积 ECPM 计数器
    private static void accumulateEcpm(AdInfo adInfo, double arpuValue, double custom7Value) {
        // Revenue moves to the ×1000 scale: 0.002 dollars becomes 2.
        double curRevenue = adInfo.revenue * 1000d;

        String key = day1EcpmSumKey;
        String cache = AdConfig.getInstance().getString(key, "0");
        BigDecimal day1Sum = new BigDecimal(cache);
        day1Sum = day1Sum.setScale(5, RoundingMode.HALF_UP);
        double curEcpm = day1Sum.doubleValue();

        curEcpm += curRevenue;

        // arpu is the sum in dollars. A value above 1000 means the 1,000,000 marker is present.
        double arpu = curEcpm / 1000;

        //已上报过custom1（累计值带有100万标记）
        if (arpu > 1000) {
            // Once the marker is present, custom7 compares the real dollar sum, arpu − 1000, with
            // custom7Value. A custom7Value of 0 turns the check off.
            if (custom7Value > 0 && !custom7Reported && arpu - 1000 > custom7Value) {
                reportCustom7Revenue();
            }
            // The sum keeps growing with the marker in place, and accumulateDay2Ecpm later
            // compares against it.
            AdConfig.getInstance().putString(key,
                    new BigDecimal(curEcpm).setScale(5, RoundingMode.HALF_UP).toString());
        } else {
            if (custom7Value > 0 && !custom7Reported && arpu > custom7Value) {
                reportCustom7Revenue();
            }
            // Worked example with the US threshold 0.4: a stored 380 plus revenue 0.03 gives 410,
            // so arpu is 0.41. That exceeds 0.4, so the marker is added and s_custom1_revenue is
            // sent. "1000410.00000" is stored.
            if (arpu > arpuValue) {
                //累计值加上100万作为已上报标记
                curEcpm += 1000d * 1000d;
                if ("googleadwords_int".equals(App.mediaSource)) {
                    GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
                    reportCustom1Revenue("firebase");
                } else {
                    GlDataManager.appsflyer.eventTracking("s_custom1_revenue", null);
                    reportCustom1Revenue("appsflyer");
                }
            }
            AdConfig.getInstance().putString(key,
                    new BigDecimal(curEcpm).setScale(5, RoundingMode.HALF_UP).toString());
        }

    }

    /**
     * 广告收益分服区间上报
     */
    public static void reportRevenueByCountry(AdInfo adInfo) {
        int currentHour = TimeUtils.getHourCount();
        // Each ad's revenue is handled only in the first 48 hours: the first 24 go to
        // accumulateEcpm and the next 24 to accumulateDay2Ecpm.
        if (currentHour >= 48) return;
        try {
            // A null country code makes the switch throw NullPointerException. The empty catch
            // below swallows it, so nothing is reported.
            String countryCode = AdController.countryCode;
            double arpuValue = 0;
            double custom1kValue = 0;
            double custom7kValue = 0;
            // ECPM上报阈值，AF上报值
            switch (countryCode) {
                case "US": // 美国
                    arpuValue = 0.4;
                    custom7kValue = 0.52;
                    custom1kValue = 0.6;
                    break;
                case "KR": // 南韩
                    arpuValue = 0.41;
                    custom7kValue = 0.62;
                    custom1kValue = 0.6;
                    break;
                case "BR": // 巴西
                    arpuValue = 0.05;
                    custom7kValue = 0.06;
                    custom1kValue = 0.6;
                    break;
                case "TH": // 泰国
                    arpuValue = 0.05;
                    custom7kValue = 0.08;
                    custom1kValue = 0.6;
                    break;
                case "CL": // 智利
                    arpuValue = 0.08;
                    custom7kValue = 0.05;
                    custom1kValue = 0.6;
                    break;
                case "JP": // 日本
                    arpuValue = 0.33;
                    custom7kValue = 0.48;
                    custom1kValue = 0.6;
                    break;
                case "DE": // 德国
                    arpuValue = 0.19;
                    custom7kValue = 0.32;
                    custom1kValue = 0.5;
                    break;
                case "UK": // 英国
                    arpuValue = 0.27;
                    custom7kValue = 0.38;
                    custom1kValue = 0.5;
                    break;
                case "CA": // 加拿大
                    arpuValue = 0.28;
                    custom7kValue = 0.32;
                    custom1kValue = 0.6;
                    break;
                case "ID": // 印尼
                    arpuValue = 0.02;
                    custom7kValue = 0.04;
                    custom1kValue = 0.6;
                    break;
                case "IN": // 印度
                    arpuValue = 0.009;
                    custom7kValue = 0.01;
                    custom1kValue = 0.5;
                    break;
                case "AU": // 澳洲
                    arpuValue = 0.4;
                    custom7kValue = 0.4;
                    custom1kValue = 0.6;
                    break;
                case "MX": // 墨西哥
                    arpuValue = 0.05;
                    custom7kValue = 0.05;
                    custom1kValue = 0.6;
                    break;
                case "PH": // 菲律宾
                    arpuValue = 0.03;
                    custom7kValue = 0.06;
                    custom1kValue = 0.6;
                    break;
                case "VN": // 越南
                    arpuValue = 0.02;
                    custom7kValue = 0.05;
                    custom1kValue = 0.6;
                    break;
                case "SG": // 新加坡
                    arpuValue = 0.19;
                    custom7kValue = 0.22;
                    custom1kValue = 0.6;
                    break;
                case "IT": // 意大利
                case "LV": // 拉脱维亚
                case "PL": // 波兰
                    // Countries with 10000 need a first-day sum above 10000 dollars for custom1,
                    // so only custom7 takes effect in the first 24 hours. After that, the
                    // custom1kValue < 1000 guard skips the second-day path.
                    arpuValue = 10000;
                    custom7kValue = 0.12;
                    custom1kValue = 10000;
                    break;
                case "PE": // 秘鲁
                    arpuValue = 0.02;
                    custom7kValue = 0.08;
                    custom1kValue = 0.6;
                    break;
                case "NZ": // 新西兰
                    arpuValue = 0.29;
                    custom7kValue = 0.37;
                    custom1kValue = 0.6;
                    break;
                case "IL": // 以色列
                    arpuValue = 0.06;
                    custom7kValue = 0.12;
                    custom1kValue = 0.6;
                    break;
                case "HK": // 香港
                    arpuValue = 0.18;
                    custom7kValue = 0.21;
                    custom1kValue = 0.6;
                    break;
                case "CO": // 哥伦比亚
                    arpuValue = 0.02;
                    custom7kValue = 0.06;
                    custom1kValue = 0.6;
                    break;
                case "TW": // 台湾
                    arpuValue = 0.23;
                    custom7kValue = 0.2;
                    custom1kValue = 0.6;
                    break;
                case "TR": // 土耳其
                    arpuValue = 0.03;
                    custom7kValue = 0.03;
                    custom1kValue = 0.6;
                    break;
                case "MY": // 马来西亚
                    arpuValue = 0.06;
                    custom7kValue = 0.11;
                    custom1kValue = 0.6;
                    break;
                case "SA": // 沙特
                    arpuValue = 0.06;
                    custom7kValue = 0.05;
                    custom1kValue = 0.6;
                    break;
                case "ZA": // 南非
                    arpuValue = 0.07;
                    custom7kValue = 0.09;
                    custom1kValue = 0.6;
                    break;
                case "AE": // 阿联酋
                    arpuValue = 0.06;
                    custom7kValue = 0.07;
                    custom1kValue = 0.6;
                    break;
                case "AR": // 阿根廷
                    arpuValue = 0.02;
                    custom7kValue = 0.04;
                    custom1kValue = 0.6;
                    break;
                case "FR": // 法国
                    arpuValue = 0.11;
                    custom7kValue = 0.17;
                    custom1kValue = 0.5;
                    break;
                case "PK": // 巴基斯坦
                    arpuValue = 10000;
                    custom7kValue = 0.04;
                    custom1kValue = 10000;
                    break;
                case "EG": // 埃及
                    arpuValue = 10000;
                    custom7kValue = 0.03;
                    custom1kValue = 10000;
                    break;
                case "ES": // 西班牙
                case "LT": // 立陶宛
                case "SK": // 斯洛伐克
                    arpuValue = 10000;
                    custom7kValue = 0.1;
                    custom1kValue = 10000;
                    break;
                case "NL": // 荷兰
                    arpuValue = 10000;
                    custom7kValue = 0.26;
                    custom1kValue = 10000;
                    break;
                case "GR": // 希腊
                    arpuValue = 10000;
                    custom7kValue = 0.08;
                    custom1kValue = 10000;
                    break;
                case "BE": // 比利时
                    arpuValue = 10000;
                    custom7kValue = 0.18;
                    custom1kValue = 10000;
                    break;
                case "FI": // 芬兰
                    arpuValue = 10000;
                    custom7kValue = 0.3;
                    custom1kValue = 10000;
                    break;
                case "SI": // 斯洛文尼亚
                case "PT": // 葡萄牙
                    arpuValue = 10000;
                    custom7kValue = 0.09;
                    custom1kValue = 10000;
                    break;
                case "CH": // 瑞士
                    arpuValue = 10000;
                    custom7kValue = 0.39;
                    custom1kValue = 10000;
                    break;
                case "BG": // 保加利亚
                case "KW": // 科威特
                    arpuValue = 10000;
                    custom7kValue = 0.07;
                    custom1kValue = 10000;
                    break;
                case "EE": // 爱沙尼亚
                    arpuValue = 10000;
                    custom7kValue = 0.19;
                    custom1kValue = 10000;
                    break;
                case "RS": // 塞尔维亚
                case "UA": // 乌克兰
                    arpuValue = 10000;
                    custom7kValue = 0.05;
                    custom1kValue = 10000;
                    break;
                case "SE": // 瑞典
                    arpuValue = 10000;
                    custom7kValue = 0.28;
                    custom1kValue = 10000;
                    break;
                case "IE": // 爱尔兰
                    arpuValue = 10000;
                    custom7kValue = 0.24;
                    custom1kValue = 10000;
                    break;
                case "AT": // 奥地利
                    arpuValue = 10000;
                    custom7kValue = 0.31;
                    custom1kValue = 10000;
                    break;
                case "DK": // 丹麦
                    arpuValue = 10000;
                    custom7kValue = 0.2;
                    custom1kValue = 10000;
                    break;
                case "HR": // 克罗地亚
                    arpuValue = 10000;
                    custom7kValue = 0.11;
                    custom1kValue = 10000;
                    break;
                default:
                    // 其他国家不做上报
                    break;
            }
            // Unlisted countries leave both values at 0 and are skipped entirely.
            if (arpuValue != 0 && custom1kValue != 0) {
                if (currentHour < 24) {
                    // 在上报阈值+上报值都不为0的情况下进行处理
                    if ("googleadwords_int".equals(App.mediaSource)) {
                        // For the googleadwords_int media source, custom7 is turned off by passing
                        // 0, while custom1 still runs.
                        custom7kValue = 0;
                    }
                    accumulateEcpm(adInfo, arpuValue, custom7kValue);
                } else {
                    //多余1000美金后不处理
                    if (custom1kValue < 1000) {
                        // custom1kValue is passed as the ratio that the second-day sum must exceed
                        // relative to the first-day sum.
                        accumulateDay2Ecpm(adInfo, custom1kValue);
                    }
                }
            }

        } catch (Exception e) {
        }
    }


}
