/*
 * Robolectric tests of the analytics layer that fans events out to several tracking channels:
 * thinking, firebase, facebook, datatester, appsflyer and the HS instance. Before each test,
 * ADataSDKContext is set up with the ThinkingAnalytics app id and the AppsFlyer key, a callback
 * that saves the distinct id, and a listener that turns each attribution callback into a string.
 * The context is then started, and AppLog is initialised. Every check reads the Robolectric log.
 * logs collects messages by tag prefix, and reportLogs narrows the ThinkingAnalytics lines to one
 * instance by a marker, with hsLogs flushing the HS instance first.
 */
package com.zaldetec.juggle.datareport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.datareport.core.api.IntDataAFInterface;
import com.zaldetec.juggle.datareport.core.api.LizDataInitConfig;
import com.zaldetec.juggle.datareport.core.mediation.ADataSDKContext;
import com.zaldetec.juggle.social.appreview.ReviewManager;
import com.zaldetec.juggle.social.appreview.ReviewType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import app.analytics.push.PushClickTracker;
import app.tracking.AnalyticsHelper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsLayerTest {
    private Application app;
    /**
     * One slot for the distinct id that the init callback reports.
     */
    private final String[] distinctId = new String[1];
    /**
     * Each attribution callback appends one string here, so tests can check the count and the
     * order of calls.
     */
    private final List<String> attribution = new ArrayList<>();

    @Before
    public void startAnalytics() {
        app = RuntimeEnvironment.getApplication();
        // Debuggable: ThinkingData runs in DEBUG mode and writes each record at once.
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        LizDataInitConfig config = new LizDataInitConfig();
        config.thinkingAppId = "td-app";
        config.appsflyerAppId = "af-dev-key";
        ADataSDKContext.getInstance().initPlatform(app, config, id -> distinctId[0] = id, new IntDataAFInterface() {
            public void onConversionDataSuccess(Map<String, Object> data) { attribution.add("conversion " + data); }
            public void onConversionDataFail(String error) { attribution.add("conversion fail"); }
            public void onAppOpenAttribution(Map<String, String> data) { attribution.add("open c=" + data.get("c") + " " + data.get("link")); }
            public void onAttributionFailure(String error) { attribution.add("open fail"); }
        });
        ADataSDKContext.getInstance().start(app);
        // AppLog gets its own app id and channel here; the tests read its records from the AppLog
        // log tag.
        AppLog.init(app, new InitConfig("dt-app", "google_play"));
    }

    /** Messages of the tags that start with tagPrefix. */
    private static String logs(String tagPrefix) {
        // Messages are joined in the order they were logged, one per line, so callers can split on
        // newlines or search the whole text.
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.startsWith(tagPrefix)) {
                all.append(item.msg).append('\n');
            }
        }
        return all.toString();
    }

    /** The HS channel may have been started by the Application, in normal mode: its queue is flushed here. */
    private static String hsLogs() throws Exception {
        hsSdk().flush();
        return reportLogs("https://hs-report.example ");
    }

    /**
     * HSTracker keeps its ThinkingAnalyticsSDK in a field named sdk. The field is read
     * reflectively from the singleton so the instance can be flushed directly.
     */
    private static cn.prisavan.android.ThinkingAnalyticsSDK hsSdk() throws Exception {
        Field sdk = HSTracker.class.getDeclaredField("sdk");
        sdk.setAccessible(true);
        return (cn.prisavan.android.ThinkingAnalyticsSDK) sdk.get(HSTracker.getInstance());
    }

    private static String thinkingLogs(String appId) {
        // The trailing space in the marker stops "appid=td-app" from also matching an id that
        // merely starts with td-app.
        return reportLogs("appid=" + appId + " ");
    }

    private static String reportLogs(String marker) {
        StringBuilder lines = new StringBuilder();
        for (String line : logs("ThinkingAnalytics").split("\n")) {
            if (line.contains(marker)) {
                lines.append(line).append('\n');
            }
        }
        return lines.toString();
    }

    @Test
    public void dataTesterAbConfigEventsAndProfile() throws Exception {
        File abFile = File.createTempFile("abconfig", ".json");
        Files.write(abFile.toPath(), "{\"btn_color\": {\"vid\": \"101\", \"val\": {\"color\": \"red\"}}, \"broken\": {\"vid\": \"7\"}}"
                .getBytes(StandardCharsets.UTF_8));
        // The AB config comes from the file this system property names. The property is cleared in
        // finally so later tests start without it.
        System.setProperty(AppLog.AB_CONFIG_PROPERTY, abFile.getPath());
        try {
            ShadowLog.clear();
            AnalyticsHelper.initAppLog(app);
            // 1234 is passed as the first install time, which later AppLog records must carry as
            // first_install_time.
            AnalyticsHelper.addAbConfigObserver(1234L);
            // Idling the main looper runs the callbacks posted during init and observer
            // registration.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(AppLog.AB_CONFIG_PROPERTY);
        }
        // getAbTestConfig and getAbTestConfigValue both return the entry's val object, here the
        // one whose color is red.
        assertEquals("red", AnalyticsHelper.getAbTestConfig("btn_color").getString("color"));
        assertEquals("red", AnalyticsHelper.getAbTestConfigValue("btn_color").getString("color"));
        // "broken" has a vid but no val, so its value is an empty object, the same as for a key
        // that is absent.
        assertEquals(0, AnalyticsHelper.getAbTestConfigValue("broken").length());
        assertEquals(0, AnalyticsHelper.getAbTestConfig("missing").length());
        assertFalse(AnalyticsHelper.getSsid().isEmpty());
        // The td-app instance must have received a record with callback_type "start" by this
        // point.
        assertTrue(thinkingLogs("td-app").contains("\"callback_type\":\"start\""));

        AnalyticsHelper.trackEventWithParams("s_level_start", new JSONObject().put("level", 1));
        AnalyticsHelper.setUserProfile(new JSONObject().put("hs_layer", "a"));
        String appLog = logs("AppLog");
        // The AppLog record carries the ThinkingAnalytics distinct id as its user_unique_id.
        assertTrue(appLog, appLog.contains("\"event\":\"s_level_start\",\"params\":{\"level\":1},\"user_unique_id\":\""
                + GlDataManager.thinking.distinctId() + "\""));
        assertTrue(appLog, appLog.contains("\"first_install_time\":1234"));
        assertTrue(appLog, appLog.contains("\"event\":\"__profile_set\",\"params\":{\"hs_layer\":\"a\"}"));
    }

    @Test
    public void eventsReachEverySinkWithTheSuperProperties() throws Exception {
        // The distinct id from the init callback must match the one the thinking channel uses now,
        // and HSTracker must report its SDK as started.
        assertNotNull(distinctId[0]);
        assertEquals(distinctId[0], GlDataManager.thinking.distinctId());
        assertTrue(HSTracker.isInitSdk());
        ShadowLog.clear();

        Map<String, Object> superProperties = new HashMap<>();
        superProperties.put("s_channel", "gp");
        superProperties.put("s_group", "b");
        // s_group is set and then unset, so records must carry s_channel alone.
        ADataSDKContext.getInstance().setSuperProperties(superProperties);
        ADataSDKContext.getInstance().unsetSuperProperty("s_group");

        GlDataManager.thinking.eventTracking("s_level_end", new JSONObject().put("level", 3));
        String thinking = thinkingLogs("td-app");
        assertTrue(thinking, thinking.contains("\"#event_name\":\"s_level_end\""));
        assertTrue(thinking, thinking.contains("\"level\":3"));
        assertTrue(thinking, thinking.contains("\"s_channel\":\"gp\""));
        assertFalse(thinking, thinking.contains("s_group"));
        assertTrue(thinking, thinking.contains("\"#distinct_id\":\"" + distinctId[0] + "\""));

        Bundle impression = new Bundle();
        impression.putDouble("value", 0.01);
        GlDataManager.firebase.eventTracking("ad_impression", impression);
        // Turning consent off after the first record lets one log show both states: the
        // ad_impression line has ANALYTICS_STORAGE=GRANTED, and the next line has DENIED.
        ADataSDKContext.getInstance().firebaseSetConsentTypes(false);
        // A null bundle still produces a record, holding only the super properties.
        GlDataManager.firebase.eventTracking("s_custom1_revenue", null);
        String firebase = logs("FirebaseAnalytics");
        String[] lines = firebase.split("\n");
        assertTrue(firebase, lines[0].startsWith("ad_impression {") && lines[0].contains(" value=0.01")
                && lines[0].contains(" s_channel=gp") && lines[0].contains("ANALYTICS_STORAGE=GRANTED"));
        assertTrue(firebase, lines[1].contains("s_custom1_revenue { s_channel=gp } consent={ANALYTICS_STORAGE=DENIED"));

        Bundle purchase = new Bundle();
        purchase.putString("fb_currency", "USD");
        GlDataManager.facebook.eventTracking("fb_mobile_purchase", purchase);
        // The facebook channel logs the event name followed by its bundle.
        assertTrue(logs("AppEventsLogger").contains("fb_mobile_purchase { fb_currency=USD }"));

        GlDataManager.datatester.eventTracking("s_ad_show_action", new JSONObject().put("s_ad_type", "insert"));
        assertTrue(logs("AppLog").contains("\"event\":\"s_ad_show_action\""));

        Map<String, Object> values = new HashMap<>();
        values.put("af_revenue", 0.5);
        GlDataManager.appsflyer.eventTracking("s_ad_revenue_to_af3", values);
        String appsFlyer = logs("AppsFlyer");
        // The appsflyer record also carries the ThinkingAnalytics distinct id as ta_distinct_id.
        assertTrue(appsFlyer, appsFlyer.contains("s_ad_revenue_to_af3 {") && appsFlyer.contains("\"af_revenue\":0.5")
                && appsFlyer.contains("\"ta_distinct_id\":\"" + distinctId[0] + "\""));
    }

    @Test
    public void appsFlyerConversionAndDeepLinkReachTheApp() throws Exception {
        File conversion = File.createTempFile("conversion", ".json");
        Files.write(conversion.toPath(), "{\"media_source\": \"spring_media\", \"af_status\": \"Non-organic\"}"
                .getBytes(StandardCharsets.UTF_8));
        // The conversion data comes from this file through the system property; the deep-link
        // intent carries campaign c1.
        System.setProperty(AppsFlyerLib.CONVERSION_DATA_PROPERTY, conversion.getPath());
        try {
            Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example/open?pid=spring_media&c=c1"));
            Activity opened = Robolectric.buildActivity(Activity.class, link).setup().get();
            ADataSDKContext.getInstance().start(opened);
            ADataSDKContext.getInstance().start(opened);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty(AppsFlyerLib.CONVERSION_DATA_PROPERTY);
        }
        // Only the first conversion is handed on; every link opening is.
        assertEquals(attribution.toString(), 3, attribution.size());
        // The conversion entry gains an s_uid_af key beside the file's own fields.
        assertTrue(attribution.get(0), attribution.get(0).startsWith("conversion {")
                && attribution.get(0).contains("media_source=spring_media") && attribution.get(0).contains("s_uid_af="));
        assertTrue(attribution.get(1), attribution.get(1).startsWith("open ") && attribution.get(1).contains("c=c1"));
        assertEquals(attribution.get(1), attribution.get(2));
        // A successful conversion is reported as an event to both the td-app and the HS instances.
        assertTrue(thinkingLogs("td-app").contains("s_moudle_data_af_conversion_success"));
        assertTrue(hsLogs().contains("s_moudle_data_af_conversion_success"));
    }

    @Test
    public void revenueGoesToThinkingDataTesterHsAndAppsFlyer() throws Exception {
        ShadowLog.clear();
        // The creative id is passed as null, and the last argument is the request id.
        GlDataManager.thinking.adRevenue("appLovin_sdk_ad_revenue", 0.0025, "US", "AppLovin", "unit-1", "INTER",
                "home", null, "req-9");
        String thinking = thinkingLogs("td-app");
        assertTrue(thinking, thinking.contains("\"#event_name\":\"appLovin_sdk_ad_revenue\""));
        // A null creative id is sent as the string "null".
        assertTrue(thinking, thinking.contains("\"s_ad_create_id\":\"null\""));
        // a10 must be 2.5 for a revenue of 0.0025, a factor of 1000.
        assertTrue(thinking, thinking.contains("\"a10\":2.5"));
        // The request id req-9 reaches the HS instance as s_ad_review_id.
        assertTrue(hsLogs().contains("\"s_ad_review_id\":\"req-9\""));
        assertTrue(logs("AppLog").contains("\"event\":\"appLovin_sdk_ad_revenue\""));

        GlDataManager.PrisaVan.hsAdBannerRevenue("hs_ad_banner_revenue", 0.001, "US", "AppLovin", "unit-2", "BANNER",
                "bottom", "max");
        String hs = hsLogs();
        assertTrue(hs, hs.contains("\"#event_name\":\"hs_ad_banner_revenue\""));
        // The last argument of hsAdBannerRevenue is sent as adPlan.
        assertTrue(hs, hs.contains("\"adPlan\":\"max\""));

        Map<String, String> revenue = new HashMap<>();
        revenue.put("ad_plan", "max");
        GlDataManager.appsflyer.adRevenue(revenue, "AppLovin", 0.001);
        String appsFlyer = logs("AppsFlyer");
        // The network name passed in is sent in a different form as mediation_network, with the
        // revenue sent as af_revenue.
        assertTrue(appsFlyer, appsFlyer.contains("af_ad_revenue {") && appsFlyer.contains("\"mediation_network\":\"applovinmax\"")
                && appsFlyer.contains("\"af_revenue\":0.001"));
    }

    @Test
    public void profileOperationsAndTimedEventsReachThinkingData() throws Exception {
        ShadowLog.clear();
        GlDataManager.thinking.user_set(new JSONObject().put("hs_country", "DE"));
        GlDataManager.thinking.user_uniqAppend(new JSONObject().put("adwaynum", "w1"));
        ADataSDKContext.getInstance().user_append(new JSONObject().put("levels", "l1"));
        // eventStart and eventEnd on one name make a timed event, whose record carries #duration.
        ADataSDKContext.getInstance().eventStart("s_game_time");
        ADataSDKContext.getInstance().eventEnd("s_game_time", new JSONObject());
        // HSTracker's user_set must show up among the HS instance's records.
        HSTracker.getInstance().user_set(new JSONObject().put("hs_ip_country", "DE"));
        // No push click is queued: flushing the HS instance sends none, and no instance is no error.
        PushClickTracker.flushPendingEvents(hsSdk());
        PushClickTracker.flushPendingEvents(null);
        String thinking = thinkingLogs("td-app");
        assertTrue(thinking, thinking.contains("\"#type\":\"user_set\""));
        assertTrue(thinking, thinking.contains("\"#type\":\"user_uniq_append\""));
        assertTrue(thinking, thinking.contains("\"#type\":\"user_append\""));
        assertTrue(thinking, thinking.contains("\"#duration\""));
        String hs = hsLogs();
        assertTrue(hs, hs.contains("\"hs_ip_country\":\"DE\""));
        assertFalse(hs, hs.contains("ops_push_click"));
    }

    @Test
    public void rateUsOpensTheStoreOrRunsTheInAppReview() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        ShadowLog.clear();

        // OpenStore_Review starts a view intent for the app's store page, aimed at the
        // com.android.vending package, and reports OpenStore_Success.
        new ReviewManager().show(activity, ReviewType.OpenStore_Review, false, (event, message) -> results.add(event));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Without a com.android.vending package installed, the in-app review fails with
        // RequestReviewError. After the shadow package manager installs one, the same call reports
        // Success.
        new ReviewManager().show(activity, ReviewType.In_Review, false, (event, message) -> results.add(event));
        shadowOf(Looper.getMainLooper()).idle();
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(playStore);
        new ReviewManager().show(activity, ReviewType.In_Review, false, (event, message) -> results.add(event));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[OpenStore_Success, RequestReviewError, Success]", results.toString());
        String thinking = thinkingLogs("td-app");
        // Each outcome is also sent to td-app with its s_app_review_status; the success comes
        // together with s_app_review_type "in".
        assertTrue(thinking, thinking.contains("\"s_app_review_status\":\"error\""));
        assertTrue(thinking, thinking.contains("\"s_app_review_status\":\"success\",\"s_app_review_type\":\"in\""));
    }
}
