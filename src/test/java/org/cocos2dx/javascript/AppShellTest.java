/*
 * Launches the game's AppActivity under Robolectric against a local config server and drives its
 * JavaScript bridge, ads, consent, analytics, dialogs and lifecycle from the outside. Before each
 * test, launch() resets static flags, system properties, fake device memory and the network.
 * start() then builds a fresh activity. settle() alternates between draining the main looper and
 * the background executor until queued work has run. sent() returns only the bridge scripts added
 * since the previous look, so each check sees just what its own call produced. Methods run in name
 * order, which puts z_, the test that shuts the executor down, after every other test.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.bugsnag.android.Bugsnag;
import com.example.game.R;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import app.sysmon.AdConfig;
import app.sysmon.TaskExecutor;
import common.DebugConfig;
import configserver.ConfigServer;
import dialogs.SettingsDialog;
import network.ServerConfig;

/**
 * The app shell as the manifest starts it: App, then AppActivity with the stand-ins and the config
 * server. Native graphics gives this class a sandbox of its own, so the process-wide state it
 * changes (the executor it shuts down, the device's memory) stays here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppShellTest {
    /**
     * Static so that one server, started on first use, serves every test in the class.
     */
    private static ConfigServer server;
    /**
     * Holds the device's original active NetworkInfo, captured on first use, so that a network
     * taken down can be restored later.
     */
    private static NetworkInfo network;
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    /**
     * Index into the bridge's ever-growing script list, marking how many scripts have already been
     * consumed.
     */
    private int seen;

    @Before
    public void launch() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4,294,967,296 bytes (4 GiB) total, with 2 GiB reported available. These
        // values go into the shadow's static field, which is what the activity manager reports.
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        ReflectionHelpers.setStaticField(ShadowActivityManager.class, "memoryInfo", memory);
        // The ad flags are static and earlier tests turn them off, so each test starts with all
        // three set to true.
        AdController.isAdShow = AdController.canShowAd = AdController.isInsertShow = true;
        AdConsentHandler.appsFlyerStarted.set(false);
        System.clearProperty("ump.status");
        // Starts the config server only once, reading the example ad config. Later tests reuse the
        // same host.
        if (server == null) {
            server = ConfigServer.start(new File("example/ad-config.json"));
        }
        ServerConfig.scheme = "http://";
        // Points both the main host and the CSR host at the local server over plain http.
        ServerConfig.host = ServerConfig.csrHost = server.host();
        setNetwork(true);
        // Resets the stored consent index to 0 so that a consent step from an earlier test does
        // not carry over.
        AdConfig.getInstance().getStorage().putInt("google_ump_index", 0);
    }

    private void start() throws Exception {
        // setup() takes the activity through create, start and resume before settle() lets the
        // work they queued finish.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        settle();
        // Scripts sent during startup are marked as seen, so sent() in a test reports only what
        // came after.
        seen = Cocos2dxJavascriptJavaBridge.sentScripts().size();
    }

    private static void settle() throws Exception {
        // Main-thread work can queue background work and the reverse, so six rounds of
        // idle-then-wait cover such chains. Waiting on a queued marker task gives work queued
        // before it the chance to run first, for up to 10 s per round.
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // After shutdown the marker task would never count down, so the wait is skipped and
            // only the looper is idled.
            if (!TaskExecutor.getInstance().isShutdown()) {
                CountDownLatch done = new CountDownLatch(1);
                TaskExecutor.getInstance().execute(done::countDown);
                assertTrue(done.await(10, TimeUnit.SECONDS));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Scripts sent to the game since the last call. */
    private List<String> sent() throws Exception {
        settle();
        List<String> all = Cocos2dxJavascriptJavaBridge.sentScripts();
        // subList is only a view of the live list, so it is copied before `seen` moves to the end.
        List<String> fresh = new ArrayList<>(all.subList(seen, all.size()));
        seen = all.size();
        return fresh;
    }

    private void setNetwork(boolean up) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        // Going offline sets the active network to null. Coming back restores the captured
        // NetworkInfo and marks the active network as Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(up ? network : null);
        if (up) {
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        }
    }

    private AdConsentHandler manager() {
        // Reads AppActivity's private static sdkManager through reflection. Because the field is
        // static, it reflects the most recently started activity.
        return ReflectionHelpers.getStaticField(AppActivity.class, "sdkManager");
    }

    @Test
    public void a_startUpRunsConfigConsentAppsFlyerAndAds() throws Exception {
        // The property is set only around start() so that just this launch reads conversion data
        // from the example file.
        System.setProperty("appsflyer.conversion", "example/conversion.json");
        start();
        System.clearProperty("appsflyer.conversion");
        assertEquals("googleadwords_int", App.mediaSource);
        assertNotEquals("n", BaseHSCocosAppActivity.s_uid_af);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertNotEquals(1L, AdConfig.getInstance().getLong("s_is_first_open_time", 1));
        assertEquals("new", BaseHSCocosAppActivity.sAnrUserType);
        assertNotNull(AppActivity.loadingView);
        // "102" and "bx0727" come from the example ad config served by the local server, which
        // shows that the config request succeeded.
        assertEquals("102", AdConfig.getInstance().getAbRetry());
        assertEquals("bx0727", AdController.testGroup);
        assertTrue(AdConsentHandler.appsFlyerStarted.get());
        assertTrue(manager().sdkInitialized);
        assertTrue(manager().loadPending.get());
        assertEquals("game", BaseHSCocosAppActivity.sAnrState);
        assertTrue(AdConfig.getInstance().getBoolean("SP_KEY_REPORT_CSR", false));
        assertTrue(BaseHSCocosAppActivity.server_time > 0);
    }

    @Test
    public void b_offlineStartLoadsAdsWithoutConfigOrAppsFlyer() throws Exception {
        // With no network the SDK still initializes, but no ad load is left pending and AppsFlyer
        // does not start, because the config never arrives.
        setNetwork(false);
        start();
        assertTrue(manager().sdkInitialized);
        assertFalse(manager().loadPending.get());
        assertFalse(AdConsentHandler.appsFlyerStarted.get());
    }

    @Test
    public void c_consentIsAskedInTheEeaBeforeAppsFlyerStarts() throws Exception {
        // A consent error keeps AppsFlyer from starting. The second launch reports consent as
        // required, and once consent is obtained AppsFlyer starts.
        System.setProperty("ump.status", "error");
        start();
        assertFalse(AdConsentHandler.appsFlyerStarted.get());
        System.setProperty("ump.status", "required");
        start();
        assertTrue(AdConsentHandler.appsFlyerStarted.get());
        assertEquals(ConsentInformation.ConsentStatus.OBTAINED,
                UserMessagingPlatform.getConsentInformation(activity).getConsentStatus());

        AdConsentHandler.appsFlyerStarted.set(false);
        // A later config answer with abwaynum "105" starts AppsFlyer again after the flag was
        // cleared, and updates the stored AB value.
        manager().onConfigSuccess(false, new JSONObject("{\"data\":{\"abwaynum\":\"105\",\"ad_info\":"
                + "{\"ad_platform\":\"1\",\"banner\":{\"adunit\":\"banner-unit-1\"}}}}"));
        assertTrue(AdConsentHandler.appsFlyerStarted.get());
        assertEquals("105", AdConfig.getInstance().getAbRetry());
    }

    @Test
    public void d_callNativeAdAnswersJsForEachKind() throws Exception {
        start();
        AppActivity.callNativeAd("{\"type\":\"406\",\"param\":\"p406\"}");
        String answer = sent().get(0);
        assertTrue(answer, answer.startsWith("window.adCallback('") && answer.contains("\"result\":\"0\"") && answer.contains("p406"));
        // A single quote in the param is escaped as \' in the "custom" field, which keeps it from
        // ending the single-quoted JS argument of adCallback.
        AppActivity.callNativeAd("{\"type\":\"406\",\"param\":\"it's\"}");
        answer = sent().get(0);
        assertTrue(answer, answer.contains("\"custom\":\"it\\'s\""));

        // Both showLoad calls run first and their scripts are thrown away by sent(). After them,
        // types 400 and 500 answer with result "1", while 406 above answered with "0".
        AppActivity.showLoad("{\"type\":\"0\"}");
        AppActivity.showLoad("{\"type\":\"2\"}");
        sent();
        AppActivity.callNativeAd("{\"type\":\"400\",\"param\":\"p400\"}");
        assertTrue(String.join("\n", sent()).matches("(?s).*window.adCallback\\('[^']*\"result\":\"1\".*"));
        AppActivity.callNativeAd("{\"type\":\"500\",\"param\":\"p500\"}");
        assertTrue(String.join("\n", sent()).contains("\"result\":\"1\""));

        AppActivity.callNativeAd("{\"type\":\"3\",\"param\":\"\"}");
        settle();
        assertTrue(manager().bannerLoaded);
        // Every code in this list must produce exactly one script, and that script must echo its
        // own "c"+code param.
        for (String code : new String[]{"401", "402", "403", "404", "405", "407", "408", "409", "4", "41", "42",
                "501", "502", "503", "504", "5"}) {
            AppActivity.callNativeAd("{\"type\":\"" + code + "\",\"param\":\"c" + code + "\"}");
            List<String> answers = sent();
            assertTrue(code + " " + answers, answers.size() == 1 && answers.get(0).contains("\"c" + code + "\""));
        }
        // An empty showLoad argument, text that is not JSON and the unknown type 999 must each
        // produce no script at all.
        AppActivity.showLoad("");
        AppActivity.callNativeAd("not json");
        AppActivity.callNativeAd("{\"type\":\"999\",\"param\":\"x\"}");
        assertTrue(sent().isEmpty());
    }

    @Test
    public void e_failedJsCallbacksReplayTwoAtATimeOnResume() throws Exception {
        start();
        for (String s : new String[]{"a", "b", "c"}) {
            // Queues three failed adCallback scripts and one hideCallback. Each pause/resume
            // replays at most two adCallback entries, and the hideCallback appears in neither
            // replay.
            AppActivity.addJsTaskList(0, "adCallback", "window.adCallback('" + s + "')");
        }
        AppActivity.addJsTaskList(0, "hideCallback", "window.hideCallback('x')");
        controller.pause().resume();
        assertEquals(List.of("window.adCallback('a')", "window.adCallback('b')"), sent());
        controller.pause().resume();
        assertEquals(List.of("window.adCallback('c')"), sent());
    }

    @Test
    public void f_bannerBridge() throws Exception {
        // The executor is held, so the config answer and the SDK init wait for the banner request.
        CountDownLatch hold = new CountDownLatch(1);
        // Blocks the executor for up to 10 s. The activity's config and SDK work then queue behind
        // this task, so the banner request below arrives before the SDK has initialized.
        TaskExecutor.getInstance().execute(() -> {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
            }
        });
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity.callNativeAd("{\"type\":\"3\",\"param\":\"\"}");
        assertFalse(manager().sdkInitialized);
        // Releasing the executor lets initialization run, and the banner requested before it is
        // still loaded afterwards.
        hold.countDown();
        settle();
        assertTrue(manager().bannerLoaded);

        start();
        AppActivity.callNativeAd("{\"type\":\"3\",\"param\":\"\"}");
        settle();
        AppActivity.hideBanner();
        assertTrue(manager().bannerHidden);
        AppActivity.openBanner();
        assertFalse(manager().bannerHidden);
        AppActivity.closeBanner();
        assertTrue(manager().bannerHidden);
        assertTrue(AppActivity.canBannerShow() && AppActivity.canADShow());
        // With canShowAd false, canBannerShow() turns false, so banner display depends on this
        // static flag.
        AdController.canShowAd = false;
        assertFalse(AppActivity.canBannerShow());
        AppActivity.showLoad("{\"type\":\"0\"}");
        settle();
        assertTrue(AppActivity.getReadyByAdType("inter"));
    }

    @Test
    public void g_analyticsFromJs() throws Exception {
        start();
        AppActivity.callNativeUserUpload("{\"gameHighGrade\":\"1200\"}");
        settle();
        assertTrue(AppActivity.isFlush);
        BaseHSCocosAppActivity.isWaitGameCallInit = true;
        manager().loadPending.set(false);
        // After this batch, with isWaitGameCallInit true and loadPending cleared beforehand, the
        // gameId is stored, an ad load is pending again and the wait flag is cleared.
        AppActivity.callNativeDataUpload("[{\"name\":\"app_sence_loading_show\",\"gameId\":\"42\"},{\"name\":\"usr_data_guide_3_end\"}]");
        settle();
        assertEquals("42", AppActivity.gameId);
        assertTrue(manager().loadPending.get());
        assertFalse(BaseHSCocosAppActivity.isWaitGameCallInit);
        int ends = AdConfig.getInstance().getInt("s_game_end_num", 0);
        // The batch holds two game-end entries for gameId "42" and one entry with no name, yet the
        // counter rises by exactly one. No settle is called, so the count updates before this call
        // returns.
        AppActivity.callNativeDataUpload("[{\"name\":\"usr_data_game_end\",\"gameId\":\"42\"},{\"gameId\":\"1\"},{\"name\":\"usr_data_game_end\",\"gameId\":\"42\"}]");
        assertEquals(ends + 1, AdConfig.getInstance().getInt("s_game_end_num", 0));

        ShadowLog.clear();
        AppActivity.sendNativeEventV3("level_start", "{\"level\":3}");
        // Text that is not JSON must not throw. Only the first event is looked for in the AppLog
        // output.
        AppActivity.sendNativeEventV3("level_quit", "not json");
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.contains("\"event\":\"level_start\"")));
        AppActivity.setBugsangContext("level_4");
        assertEquals("level_4", Bugsnag.getContext());
    }

    @Test
    public void h_queriesAndAbConfig() throws Exception {
        start();
        JSONObject info = new JSONObject(AppActivity.callNativeInfo("{}"));
        assertEquals(AdController.optimizeUserWayNum, info.getString("opt"));
        assertEquals(0, info.getInt("anr_times"));
        // Install time is set to 2 days and 1 hour ago, so the day count is 2 and the hour count
        // is 2×24+1 = 49. It is then set back to 1 for later tests.
        BaseHSCocosAppActivity.installTime = TimeUtils.now() - 2 * TimeUtils.getDayMillis() - TimeUtils.getHourMillis();
        assertEquals(2, AppActivity.getCurrentDaySinceInstall());
        assertEquals(49, AppActivity.getCurrentHourSinceInstall());
        BaseHSCocosAppActivity.installTime = 1;
        assertTrue(AppActivity.getNetWorkState());
        setNetwork(false);
        assertFalse(AppActivity.getNetWorkState());
        assertEquals("{}", AppActivity.getNativeAbTestConfigAll("missing"));
        assertNotNull(AppActivity.getNativeAbTestConfig("missing"));
        assertNotNull(AppActivity.getSSID());
        // The layer type for "interstitial" must match what the test helper gives for an empty
        // string.
        assertEquals(LayerTestUtils.getLayerType(""), AppActivity.getLayerType("interstitial"));
    }

    @Test
    public void i_networkErrorDialogFollowsTheNetwork() throws Exception {
        start();
        setNetwork(false);
        AppActivity.callNativeNetworkListener("");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicking reload while still offline closes the dialog and shows a new one, so `again` is
        // a different instance from `dialog`.
        dialog.getWindow().getDecorView().findViewById(R.id.reload_btn).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != dialog && again.isShowing());
        setNetwork(true);
        // Only the connectivity broadcast, after the network is back, dismisses the dialog.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(again.isShowing());
    }

    @Test
    public void j_commentOpensStoreOrFeedbackScreen() throws Exception {
        start();
        AppActivity.callNativeComment("2");
        Intent feedback = shadowOf(activity).getNextStartedActivity();
        assertEquals(JfeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        JfeedbackActivity screen = Robolectric.buildActivity(JfeedbackActivity.class, feedback).setup().get();
        assertEquals("FeedBack", ((TextView) screen.findViewById(R.id.title)).getText().toString());
        String url = shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl();
        // The feedback URL is built from the config server host, ServerConfig.path and the app's
        // bundle id.
        assertTrue(url, url.startsWith("http://" + server.host() + ServerConfig.path + "/feedbackI18N/?bid=com.example.game"));
        screen.findViewById(R.id.webview_back).performClick();
        assertTrue(screen.isFinishing());

        setNetwork(false);
        // When offline, the privacy screen shows the network error view and hides the WebView
        // instead of loading a page.
        screen = Robolectric.buildActivity(JfeedbackActivity.class, new Intent().putExtra("type", "privacy")).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.networkerror).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.webView).getVisibility());

        setNetwork(true);
        // "1" opens the store through an ACTION_VIEW intent. settle() is needed because the intent
        // is started only after queued work runs.
        AppActivity.callNativeComment("1");
        settle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
    }

    @Test
    public void k_settingsDialogPlaysTheButtonSoundOnDismiss() throws Exception {
        start();
        AppActivity.callMoreSettings();
        settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SettingsDialog && dialog.isShowing());
        dialog.findViewById(R.id.settings_terms).performClick();
        // The terms screen is started through the application context, not the activity, so the
        // intent is read from the application's shadow.
        assertEquals("terms", shadowOf(activity.getApplication()).getNextStartedActivity().getStringExtra("type"));
        dialog.findViewById(R.id.settings_close).performClick();
        assertEquals(List.of("window.playBtnSound('')"), sent());
    }

    @Test
    public void l_splashCopyBackAndMove() throws Exception {
        start();
        AppActivity.hideSplash();
        // hideSplash is called twice to show that a second call is tolerated. After 300 ms the
        // loading view is gone, and showSplash creates a visible one again.
        AppActivity.hideSplash();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(AppActivity.loadingView);
        AppActivity.showSplash();
        assertEquals(View.VISIBLE, AppActivity.loadingView.getVisibility());
        AppActivity.callNativeHide();
        assertTrue(sent().get(0).startsWith("window.hideCallback('"));

        File dir = Files.createTempDirectory("assets").toFile();
        AppActivity.copyAssets("game", dir.getPath());
        // Copies the "game" asset folder into a temp directory and checks one known file's content
        // to prove the files were actually written.
        assertTrue(new String(Files.readAllBytes(new File(dir, "game/settings.json").toPath())).contains("sound"));

        // A back press sends doBack to the game instead of finishing the activity. The float 2.5
        // is passed to onMoveRight as the string "2.5".
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        activity.sendJsMoveRight(2.5f);
        assertEquals(List.of("window.NativeUtils.doBack();", "window.ADUtils.onMoveRight(\"2.5\")"), sent());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void m_lifecycleStates() throws Exception {
        start();
        controller.pause();
        assertEquals("ad", BaseHSCocosAppActivity.sAnrState);
        controller.resume();
        assertEquals("game", BaseHSCocosAppActivity.sAnrState);
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals("low", BaseHSCocosAppActivity.sAnrMemoryType);

        // A second activity that is not the task root finishes during setup. Destroying it must
        // leave the shared executor running, unlike z_.
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        shadowOf(second.get()).setIsTaskRoot(false);
        assertTrue(second.setup().get().isFinishing());
        second.destroy();
        assertFalse(TaskExecutor.getInstance().isShutdown());
    }

    @Test
    public void n_revenueMilestones() throws Exception {
        start();
        ShadowLog.clear();
        // With four shows already counted and the first open set to now, one more show is the
        // fifth within 24 hours, so an "ipu_24h_5" event is logged.
        AdConfig.getInstance().putInt("s_ipu_num_all", 4);
        TimeUtils.cachedFirstOpenTime = TimeUtils.now();
        GameStarter.trackAdShow(0.01);
        settle();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(l -> l.msg.contains("ipu_24h_5")));
        // The first open is set to one day plus 1 ms ago, so the day-1 milestone is stored as "1".
        // The value is reset to 1 afterwards.
        TimeUtils.cachedFirstOpenTime = TimeUtils.now() - TimeUtils.getDayMillis() - 1;
        GameStarter.reportDayMilestone();
        assertEquals("1", AdConfig.getInstance().getString("s_day1", "0"));
        TimeUtils.cachedFirstOpenTime = 1;
    }

    @Test
    public void o_debugPanelLoadsOnClick() throws Exception {
        // DEBUG is on only while start() runs, which is when the debug panel is built, and is
        // turned off again right after.
        DebugConfig.DEBUG = true;
        start();
        DebugConfig.DEBUG = false;
        // Finds the panel's load button by its label text and checks that clicking it sets insert
        // loading pending.
        Button load = find(activity.getWindow().getDecorView(), "插屏拉取");
        assertNotNull(load);
        manager().insertPending.set(false);
        load.performClick();
        assertTrue(manager().insertPending.get());
    }

    /**
     * Depth-first search that returns the first Button, in child order, whose text equals the
     * label. It returns null if none matches. contentEquals lets the CharSequence text be
     * compared.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void z_destroyShutsTheExecutorDown() throws Exception {
        start();
        // Taking the task-root activity fully through pause, stop and destroy shuts the shared
        // executor down. That is why this test is named to run last.
        controller.pause().stop().destroy();
        assertTrue(TaskExecutor.getInstance().isShutdown());
    }
}
