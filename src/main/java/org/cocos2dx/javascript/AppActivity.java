/*
 * Connects the Cocos2d-x JavaScript game to the Android host. The static callNative*, get* and
 * show* methods are entry points the JS side calls, mostly with JSON strings. They parse that
 * input and route it to the static ad handler sdkManager, the analytics trackers, Bugsnag and
 * device queries. Replies go back through evalString, which builds a window.<method>('…') script
 * and runs it on the GL thread. Failed ad callbacks are queued in jsTaskList and replayed from
 * onResume. The static field app is set in showLoading and sdkManager in initSDKManager, and
 * several entry points dereference them without a null check, so those hooks must run first.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.zaldetec.juggle.datareport.core.HSTracker;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.zaldetec.juggle.social.appreview.ReviewCallback;
import com.zaldetec.juggle.social.appreview.ReviewLauncher;
import com.zaldetec.juggle.social.appreview.ReviewType;
import com.bugsnag.android.Bugsnag;
import com.mbgr.adapter.custom.R;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import app.sysmon.ActivityUtil;
import app.sysmon.ParamsBuilder;
import app.sysmon.StringUtils;
import app.sysmon.TaskExecutor;
import app.sysmon.AdConfig;
import app.tracking.AnalyticsHelper;
import stats.ScoreTracker;
import stats.TestFlags;
import ads.facade.KeywordBridge;
import ad.config.AdInfo;
import dialogs.SettingsDialog;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity hosting the game. Most members are static so the JS bridge can reach them without
 * holding an instance. Instance work such as system services, dialogs and receivers goes through
 * the static app reference.
 */
public class AppActivity extends BaseHSCocosAppActivity {
    private static final String TAG = AppActivity.class.getSimpleName();

    /**
     * 广告管理的对象
     */
    private static AdConsentHandler sdkManager;
    /**
     * The activity that last ran showLoading. Static methods reach instance services through it,
     * and several of them return early or report an s_app_listener_catch event when it is null.
     */
    private static AppActivity app;
    /**
     * Splash overlay attached by showSplash and nulled by hideSplash once hidden, so a non-null
     * value means a splash is attached and has not yet been hidden.
     */
    public static View loadingView;

    /**
     * Bytes per megabyte for the *MB getters, for example 3221225472 bytes / 1048576 = 3072 MB.
     */
    private static final long MB_SIZE = 1024 * 1024;
    public String paramStr = "";
    static boolean isOpenStoreReview = false;
    /**
     * The single network-error dialog. showNetDialog builds a new one only when this is null or
     * not showing, and dismissNetDialog nulls it after dismissing.
     */
    private AlertDialog netDialog;

    /**
     * Overwritten by the gameId field of an app_sence_loading_show event in callNativeDataUpload.
     */
    static String gameId = "9999";//游戏id
    /**
     * Static, so the first-upload flush and start-status report in callNativeUserUpload run once
     * per process, not once per activity.
     */
    static Boolean isFlush = false;//第一次启动才调用flush
    /**
     * Scripts of adCallback or adCallback2 calls that could not be run. Both methods that touch it
     * are static synchronized, so they share the class lock.
     */
    private static final ArrayList<String> jsTaskList = new ArrayList<String>();

    /**
     * Reads rt_planInfo from AdConfig (empty string by default) and hands it back to the JS
     * hideCallback function.
     */
    public static void callNativeHide() {
        String planInfo = AdConfig.getInstance().getString("rt_planInfo", "");
        L.i("----NetworkClient----planInfo-----" + planInfo);
        evalString("hideCallback", planInfo);
    }

    /**
     * 广告方法
     *
     * @param info
     */
    public static void callNativeAd(String info) {
        L.i("---info = ---- callNativeAd" + info);
        // info must be a JSON object with string fields type and param. If either is missing, a
        // JSONException is printed and nothing is shown. sdkManager is not null-checked here, so
        // initSDKManager must already have run.
        try {
            JSONObject jsonObject = new JSONObject(info);
            String type = jsonObject.getString("type");
            String param = jsonObject.getString("param");

            // Codes 400–409 show interstitials and 500–504 show rewarded ads, each with its own
            // placement name. For example, {"type":"501","param":"x"} calls
            // showReward("levelresurrection", "x"). Unknown codes fall to default and do nothing.
            switch (type) {
                case "400":
                    sdkManager.showInterstitial("gameend", param);
                    break;
                case "401":
                    sdkManager.showInterstitial("switchapps", param);
                    break;
                case "402":
                    sdkManager.showInterstitial("gamerefresh", param);
                    break;
                case "403":
                    sdkManager.showInterstitial("endless_rw_gameend", param);
                    break;
                case "404":
                    sdkManager.showInterstitial("level_rw_gameend", param);
                    break;
                case "405":
                    sdkManager.showInterstitial("travel_in_gameend", param);
                    break;
                case "406":
                    // Code 406 shows no ad. It answers JS at once through adCallback with custom
                    // set to param, result "0", and the current epoch millis under the key
                    // timetamp as written.
                    AppActivity.evalString("adCallback", new ParamsBuilder()
                        .put("custom", param)
                        .put("result", "0")
                        .putLong("timetamp", System.currentTimeMillis())
                        .build()
                        .toString());
                    break;
                case "407":
                    sdkManager.showInterstitial("travel_in_refresh", param);
                    break;
                case "408":
                    sdkManager.showInterstitial("puzzle_in_refresh", param);
                    break;
                case "409":
                    sdkManager.showInterstitial("puzzle_in_gameend", param);
                    break;

                case "500":
                    sdkManager.showReward("endlessresurrection", param);
                    break;
                case "501":
                    sdkManager.showReward("levelresurrection", param);
                    break;
                case "502":
                    sdkManager.showReward("rotationplus", param);
                    break;
                case "503":
                    sdkManager.showReward("rotatinggames", param);
                    break;
                case "504":
                    sdkManager.showReward("puzzleprompts", param);
                    break;

                // The short codes use no placement name: "3" loads a banner, "4", "42" and "41"
                // all show an interstitial with an empty placement, and "5" shows a reward with an
                // empty placement.
                case "3":
                    sdkManager.loadBanner();
                    break;
                case "4":
                case "42":
                    sdkManager.showInterstitial("", param);
                    break;
                case "41":
                    sdkManager.showInterstitial("", param);
                    break;
                case "5":
                    sdkManager.showReward("", param);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * native 平台的调用
     **/
    public static void callNativeUserUpload(String info) {
        L.i("---callNativeUserUpload----------" + info);
        try {
            // info is the user profile as a JSON object. It is extended with device fields and
            // sent both to GlDataManager.thinking.user_set and to AnalyticsHelper.setUserProfile.
            JSONObject jsonObject = new JSONObject(info);
            //用户信息参数
            try {
                if (jsonObject.has("gameHighGrade")) {
                    String highGrade = jsonObject.getString("gameHighGrade");
                    L.i("highGrade:" + highGrade);
                    ScoreTracker.setHighGrade(highGrade);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The RAM values are raw bytes read through app, so app must be set before this is
            // called.
            jsonObject.put("cpuNum", ActivityUtil.getCpuCount());
            jsonObject.put("cpuTotalHz", DeviceUtils.getMaxCpuFreq());
            jsonObject.put("ramTotalNum", app.getRAMTotalValue());
            jsonObject.put("ramAvailNum", app.getRAMAvailValue());
            jsonObject.put("startupTime", startTime);

            // The s_optimize_userwaynum field is added only when optimizeUserWayNum is not "n".
            if (!AdController.optimizeUserWayNum.equals("n"))
                jsonObject.put("s_optimize_userwaynum", AdController.optimizeUserWayNum);

            jsonObject.put("supportedAbis", Arrays.toString(Build.SUPPORTED_ABIS));

            jsonObject.put("layertype0808", LayerTestUtils.getLayerType(""));

            GlDataManager.thinking.user_set(jsonObject);
            AnalyticsHelper.setUserProfile(jsonObject);

            // Runs on the first call only. It flushes the profile, then derives onCreateStartTime
            // as now minus BaseHSApplication.launchTime. For example, a launchTime of 1000 and a
            // current time of 4500 give 3500 ms.
            if (!isFlush) {
                GlDataManager.thinking.flush();
                isFlush = true;

                onCreateStartTime = System.currentTimeMillis() - BaseHSApplication.launchTime;
                // The start-status report runs on TaskExecutor rather than on the calling thread.
                TaskExecutor.getInstance().execute(() -> {
                    JSONObject startStatus = new JSONObject();
                    try {
                        // Keys a0–a3 are the tag "v1", startTime, onCreateStartTime and
                        // onGameEngineInitializedTime. Keys a4–a7 (power-save mode, low-RAM
                        // device, the lowMemory flag and available memory in bytes) are added only
                        // while app is set.
                        startStatus.put("a0","v1");
                        startStatus.put("a1",startTime);
                        startStatus.put("a2",onCreateStartTime);
                        startStatus.put("a3",onGameEngineInitializedTime);
                        if (app != null) {
                            startStatus.put("a4",((PowerManager)app.getSystemService(Context.POWER_SERVICE)).isPowerSaveMode());

                            ActivityManager activityManager = ((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
                            startStatus.put("a5",activityManager.isLowRamDevice());
                            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
                            activityManager.getMemoryInfo(outInfo);
                            startStatus.put("a6",outInfo.lowMemory);
                            startStatus.put("a7",outInfo.availMem);
                        }
                        // The same status object goes to both the thinking and datatester trackers
                        // under s_start_status.
                        GlDataManager.thinking.eventTracking("s_start_status",startStatus);
                        GlDataManager.datatester.eventTracking("s_start_status",startStatus);
                    }catch (JSONException e){
                        Log.getStackTraceString(e);
                    }
                });
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
        }
    }

    /**
     * native 平台的调用
     **/
    public static void callNativeDataUpload(String info) {

        L.i("info = " + info);

        try {
            // info is a JSON array of event objects, each with a name. Every name except
            // chapter_complete is tracked. A malformed element throws out of the loop, so events
            // before it are already sent and the rest are dropped.
            JSONArray infos = new JSONArray(info);
            for (int i = 0; i < infos.length(); i++) {
                JSONObject jsonObject = infos.getJSONObject(i);
                // name must be a JSON string value, because it is cast rather than read with
                // getString.
                String name = (String) jsonObject.get("name");
                switch (name) {
                    case "app_sence_loading_show":
                        if (jsonObject.has("gameId")) {
                            // Keeps the game id from the loading event for later use.
                            gameId = jsonObject.getString("gameId");
                        }
                        GlDataManager.thinking.eventTracking(name, jsonObject);
                        break;

                    case "usr_data_game_end":
                        // A game end goes to both trackers and to GameStarter.reportGameEnd, and
                        // then applies AdController.testGroup through TestFlags.
                        GlDataManager.thinking.eventTracking(name, jsonObject);
                        GlDataManager.datatester.eventTracking(name, jsonObject);
                        GameStarter.reportGameEnd(jsonObject);
                        TestFlags.applyTestGroup(AdController.testGroup);
                        break;
                    case "app_sence_loading_done":
                    case "usr_act_main_guid":

                        GlDataManager.thinking.eventTracking(name, jsonObject);
                        break;
                    case "chapter_complete":
                        // 不上报
                        break;
                    case "usr_data_guide_3_end":
                        // This starts the ad load deferred until the third guide step ends. The
                        // compareAndSet on loadPending means only a caller that flips it from
                        // false to true runs loadAdsAsync.
                        if (isWaitGameCallInit) {
                            if (app != null) {
                                if (sdkManager.loadPending.compareAndSet(false, true)) {
                                    sdkManager.loadAdsAsync();
                                }
                            }

                            // Both flags are cleared together, so later guide-end events skip the
                            // deferred load.
                            isFirstIntall = isWaitGameCallInit = false;
                        }
                        GlDataManager.thinking.eventTracking(name, jsonObject);
                        break;
                    default:
                        GlDataManager.thinking.eventTracking(name, jsonObject);
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void callNativeDataUploadFlush(String info) {

        L.i("info = " + info);

        try {
            // Uses the same array format as callNativeDataUpload, but without per-name handling.
            // Each event goes only to the thinking tracker and is flushed right after it is
            // tracked.
            JSONArray infos = new JSONArray(info);
            for (int i = 0; i < infos.length(); i++) {
                JSONObject jsonObject = infos.getJSONObject(i);
                String name = (String) jsonObject.get("name");
                GlDataManager.thinking.eventTracking(name, jsonObject);
                GlDataManager.thinking.flush();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * canADShow and canBannerShow read two different AdController flags, isAdShow and canShowAd.
     */
    public static boolean canADShow() {
        return AdController.isAdShow;
    }

    public static void closeBanner() {
        if (sdkManager != null) {
            sdkManager.hideBanner();
        }
    }

    public static boolean canBannerShow() {
        return AdController.canShowAd;
    }

    public static void openBanner() {
        if (sdkManager != null) {
            sdkManager.showBanner();
        }
    }

    /**
     * Alias of closeBanner, which does nothing while sdkManager is null.
     */
    public static void hideBanner() {
        closeBanner();
    }

    /**
     * If the network is down, the error dialog is shown first. Each call registers a new receiver
     * in place of the previous one.
     */
    public static void callNativeNetworkListener(String msg) {
        if (!isNetworkAvailable(app)) {
            app.showNetDialog();
        }
        app.registerNetReceiver();
    }

    public static void callNativeComment(String s) {

        L.i("--------" + s);
        // "1" opens the store review through ReviewLauncher. Its callback body is empty, so the
        // review result is ignored. "2" and "3" open the contact screen, and any other value does
        // nothing.
        switch (s) {
            // 在应用商店评分
            case "1":
                ReviewLauncher reviewLauncher = new ReviewLauncher();
                ReviewType type = ReviewType.OpenStore_Review;
                reviewLauncher.launchReview(app, type, false, new ReviewCallback() {
                    @Override
                    public void onReviewResult(String event, String message) {
                    }
                });
                break;
            //联系我们
            case "2":
            case "3":
                if (app != null){
                    // The extra type=contactUs is passed to JfeedbackActivity, and the start goes
                    // through safeStartActivity so the intent reaches BrandSafetyUtils first.
                    Intent it = new Intent(app, JfeedbackActivity.class);
                    it.putExtra("type", "contactUs");
                    safeStartActivity(app, it);
                } else {
                    // With no activity to start from, the missed request is reported under catch
                    // code 2342 instead.
                    JSONObject tobj = new JSONObject();
                    try {
                        tobj.put("s_catch_code", "2342");
                        tobj.put("s_catch_msg", "app=null,feedBack not show");
                        GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 设置界面
     **/
    public static void callMoreSettings() {
        // Does nothing while app is null. The dialog is built on the UI thread, and closing it
        // asks JS to play the button sound through evalString.
        if (app != null) {
            app.runOnUiThread(() -> {
                Dialog dialog = new SettingsDialog(app, R.style.dialog);
                dialog.show();
                //设置系统音效
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        playBtnSound();
                    }
                });
            });
        }
    }

    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1. Neither stream is closed here, so the
        // caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * @param assetDir assets 目录
     * @param dir      目标目录
     */
    public static void copyAssets(String assetDir, String dir) {
        AssetManager assets = Cocos2dxHelper.getActivity().getAssets();
        try {
            // AssetManager.list returns the children of a directory and an empty array for a file.
            // That length decides between recursing and copying.
            String[] files = assets.list(assetDir);
            // 如果是目录递归调用
            if (files.length != 0) {
                // The directory is mirrored under dir with the same relative path, so child files
                // later land inside it.
                File mWorkingPath = new File(dir, assetDir);
                if (!mWorkingPath.exists()) {
                    mWorkingPath.mkdirs();
                }
                for (String file : files) {
                    // An empty assetDir joins without a slash. For example, copyAssets("", d) with
                    // a child "a" recurses on "a", and a grandchild "b" then becomes "a/b".
                    copyAssets((assetDir.isEmpty() ? "" : assetDir + "/") + file, dir);
                }
                return;
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assets.open(assetDir);
            File destFile = new File(dir, assetDir);
            out = new FileOutputStream(destFile);
            AppActivity.copyFile(in, out);
        } catch (IOException e) {
            // 打开或写入失败时忽略
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls window.<method>('<paramStr>') in the JS engine on the GL thread. paramStr is wrapped
     * in single quotes, with its backslashes, single quotes and line breaks escaped. For example,
     * method "adCallback" with paramStr {"a":1} becomes window.adCallback('{"a":1}').
     */
    public static void evalString(final String method, final String paramStr) {
        L.i("methods=" + method + "parameter=" + paramStr);
        // Backslashes are escaped first so the backslashes added by the later replacements are not
        // doubled. For example, a\b' becomes a\\b\' inside the quoted argument.
        final String param = paramStr.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
        // With no activity the call is only reported (catch code 1005, stage preto-null) and
        // dropped, not queued for replay.
        if (app == null) {
            JSONObject tobj = new JSONObject();
            try {
                tobj.put("s_stage", "preto-null");
                tobj.put("s_catch_code", "1005");
                tobj.put("s_catch_msg", "app == null");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        } else if (app.getGLSurfaceView() == null) {
            JSONObject tobj = new JSONObject();
            try {
                tobj.put("s_catch_code", "1007");
                tobj.put("s_stage", "GLSurfaceView == null");
                GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String script = "window." + method + "('" + param + "')";
            AppActivity.addJsTaskList(2,method,script);
            return;
        }
        try {
            final String script = "window." + method + "('" + param + "')";
            // Evaluation happens later on the GL thread. A bridge result of 1 is taken as success,
            // and any other code sends the script to addJsTaskList for replay in onResume.
            AppActivity.app.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        L.i("onRewardAdClosed---js-------" + script);
                        int result = Cocos2dxJavascriptJavaBridge.evalString(script);
                        if (1 != result) {
                            AppActivity.addJsTaskList(result,method,script);
                        }
                    } catch (Exception e) {
                        // A script that throws during evaluation is only reported under catch code
                        // 1005 and is not queued.
                        JSONObject tobj = new JSONObject();
                        try {
                            tobj.put("s_catch_code", "1005");
                            tobj.put("s_catch_msg", e.toString());
                            GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
                        } catch (JSONException exception) {
                        }
                    }
                }
            });
        } catch (Exception e) {
            JSONObject tobj = new JSONObject();
            try {
                tobj.put("s_catch_code", "1005");
                tobj.put("s_catch_msg", e);
                GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
            } catch (JSONException exception) {
            }
        }
    }

    public static void sendNativeEventV3(String eventName, final String paramsJson) {
        L.i("sendNativeEventV3-----" + eventName);
        try {
            // An empty event name is ignored. An empty paramsJson tracks the event without
            // parameters, and malformed JSON is swallowed by the outer catch.
            if(StringUtils.isNotEmpty(eventName)) {
                if (StringUtils.isEmpty(paramsJson)) {
                    AnalyticsHelper.trackEvent(eventName);
                } else {
                    JSONObject params = new JSONObject(paramsJson);
                    AnalyticsHelper.trackEventWithParams(eventName, params);
                }
            }
        } catch (Exception e) {
        }
    }

    public static String getNativeAbTestConfig(final String configName) {
        L.i("callNativeGetAbTestConfig-----" + configName);
        // Returns the AnalyticsHelper A/B config as JSON text. The All variant below differs only
        // in calling getAbTestConfigValue.
        JSONObject jabTest = AnalyticsHelper.getAbTestConfig(configName);
        return jabTest.toString();
    }

    public static String getNativeAbTestConfigAll(final String configName) {
        L.i("callNativeGetAbTestConfigAll-----" + configName);
        JSONObject jabTest = AnalyticsHelper.getAbTestConfigValue(configName);
        return jabTest.toString();
    }

    public static void showLoad(String type) {
        L.i("------- showLoad arg = " + type);
        try {
            // type is JSON text with a type field. "0" preloads an interstitial, "2" preloads a
            // rewarded ad, and other values or a missing field do nothing.
            JSONObject jsonObject = new JSONObject(type);
            if (jsonObject.has("type")) {
                String typeStr = jsonObject.getString("type");
                switch (typeStr) {
                    case "0":
                        sdkManager.loadInsertAd();
                        break;
                    case "2":
                        sdkManager.loadRewardAd();
                        break;
                }

            }
        } catch (JSONException e) {
            L.i("showLoad exce = " + e);
        }
    }

    public static void setBugsangMetadata(String data) {
        try {
            // Stores data under section account, key gameType. Any exception from Bugsnag is
            // swallowed.
            Bugsnag.addMetadata("account", "gameType", data);
        } catch (Exception e) {

        }
    }

    public static void setBugsangContext(String data) {
        try {
            Bugsnag.setContext(data);
        } catch (Exception e) {

        }
    }

    public void bugsnageSetContext(String data) {
        // The instance variant checks Bugsnag.isStarted instead of catching exceptions.
        if (Bugsnag.isStarted()) {
            Bugsnag.setContext(data);
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                // From Android 10 (Q) on, the active network's capabilities are checked for any of
                // six transports. Earlier versions use NetworkInfo.isConnected.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // 进行判断
                    NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
                    if (null != nc) {
                        //WIFI
                        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                //移动网络
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                //以太网
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                //VPN
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                                //Wi-Fi Aware技术
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE) ||
                                //LOWPAN - 低功耗个人区域网络技术
                                nc.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN);
                    }
                    return false;
                } else {
                    // 进行判断
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    if (info != null && info.isConnected()) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
            // A null ConnectivityManager, a null context or any exception all give false.
            return false;
        } catch (Exception e) {

            return false;
        }
    }

    public static void hsEventTrack(String event_name, String event_value) {
        L.i("hsEventTrack: event_name=" + event_name + "value=" + event_value);
        try {
            // event_value must be JSON object text. It is parsed and sent through
            // GlDataManager.PrisaVan, and a parse error is printed and the event dropped.
            JSONObject jsonObject = new JSONObject(event_value);
            GlDataManager.PrisaVan.hseventTracking(event_name, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hsEventUserSet(String event_name, String event_value) {
        L.i("hsEventUserSet: event_name=" + event_name + "value=" + event_value);
        try {
            // Sets the single property event_name = event_value on HSTracker. Calls made before
            // HSTracker.isInitSdk() returns true are dropped.
            if (HSTracker.isInitSdk()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(event_name, event_value);
                HSTracker.getInstance().user_set(jsonObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean getNetWorkState() {
        // While app is null, the call inside isNetworkAvailable throws and is caught, so this
        // returns false.
        return isNetworkAvailable(app);
    }

    /**
     * Unregisters the previous netReceiver before replacing it.
     */
    public void registerNetReceiver() {
        unRegisterNetReceiver();
        netReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Of the filtered actions, only CONNECTIVITY_ACTION changes the dialog. The other
                // actions wake the receiver without effect.
                String action = intent.getAction();
                if (StringUtils.isNotEmpty(action)) {
                    if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
                        // A connectivity broadcast with an available network closes the error
                        // dialog, and one without an available network opens it.
                        if (networkInfo != null && networkInfo.isAvailable()) {
                            int currentNetworkType = networkInfo.getType();
                            String currentNetworkTypeName = networkInfo.getTypeName();

                            dismissNetDialog();
                        } else {
                            showNetDialog();
                        }
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        filter.addAction("android.net.ethernet.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

        // The receiver is registered on this activity and unregistered again in onDestroy.
        registerReceiver(netReceiver, filter);
    }

    private void unRegisterNetReceiver() {
        // Nulling the field makes a second call a no-op. Without it, unregisterReceiver would
        // throw IllegalArgumentException for a receiver already removed.
        if (netReceiver != null) {
            unregisterReceiver(netReceiver);
            netReceiver = null;
        }
    }

    /**
     * 延迟 500 毫秒通知 App 广告未关闭
     */
    public static void sendAdNoClose(String slotId, AdInfo info) {
        // Runs 500 ms later on TaskExecutor. The application is cast to App to call
        // reportAdNoClose, and an exception there, for example from a null app, is caught and
        // printed.
        TaskExecutor.getInstance().schedule(() -> {
            try {
                ((App) app.getApplication()).reportAdNoClose();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, 500, TimeUnit.MILLISECONDS);
    }

    public static int getCurrentDaySinceInstall() {
        // Integer division floors the result, so an elapsed span of one and a half days gives 1.
        // The value is then narrowed to int.
        long loginSpanTime = TimeUtils.now() - BaseHSCocosAppActivity.getInstallTime();
        long day = loginSpanTime / TimeUtils.getDayMillis();
        L.i("day = " + day);
        return (int) day;
    }

    public static int getCurrentHourSinceInstall() {
        // Uses the same flooring as the day count, but with hour-length units.
        long loginSpanTime = TimeUtils.now() - getInstallTime();
        long hour = loginSpanTime / TimeUtils.getHourMillis();
        L.i("小时 = " + hour);
        return (int) hour;
    }

    public static String getLayerType(String adType) {
        return LayerTestUtils.getLayerType(adType);
    }

    public static String callNativeInfo(String info) {
        L.d(TAG + "js:");
        L.d("callNativeInfo-----" + info);

        // info is only logged. The reply is built from AdController state, the ANR memory type and
        // the stored anr_times count (0 by default). An empty string is returned only if a put
        // fails.
        JSONObject js_info = new JSONObject();
        try {
            js_info.put("opt", AdController.optimizeUserWayNum);
            js_info.put("memory_type", sAnrMemoryType);
            js_info.put("anr_times", AdConfig.getInstance().getInt("anr_times", 0));
            js_info.put("running_status", AdController.stage);
            return js_info.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void playBtnSound() {
        // Sends an empty argument, so JS receives window.playBtnSound('').
        evalString("playBtnSound", "");
    }

    private long getRAMAvailValue() {
        // Returns available memory in raw bytes. callNativeUserUpload uses it through app as
        // ramAvailNum.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        return memInfo.availMem;
    }

    public static long getRAMAvailValueMB() {
        if (app != null) {
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);
            // Integer division truncates the result, for example 1572864 bytes gives 1 MB. The
            // method returns 0 while app is null.
            return memInfo.availMem / MB_SIZE;
        } else {
            return 0;
        }
    }

    private long getRAMTotalValue() {
        // Returns total memory in raw bytes. callNativeUserUpload uses it as ramTotalNum.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    public static long getRAMTotalValueMB() {
        if (app != null) {
            ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            manager.getMemoryInfo(memInfo);
            // Uses the same truncation and null-app rule as getRAMAvailValueMB.
            return memInfo.totalMem / MB_SIZE;
        } else {
            return 0;
        }
    }

    public static boolean getReadyByAdType(String type) {
        return KeywordBridge.isAdReady(type);
    }

    public static String getSSID() {
        return AnalyticsHelper.getSsid();
    }

    /**
     * 初始化 sdkManager
     */
    @Override
    protected void initSDKManager() {
        // Each call replaces the static handler with one bound to this activity, which the static
        // ad entry points then use.
        sdkManager = new AdConsentHandler(this);
    }

    /**
     * 初始化广告sdk.
     */

    @Override
    public void initADSDK() {
        // sAnrState becomes "game" only when initSdk invokes the callback.
        sdkManager.initSdk(() -> sAnrState = "game");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replays up to two queued ad callbacks.
        invokeErrorJsList(jsTaskList);
    }

    // The back key goes to the game's JS side, which decides what back means.
    @Override
    public void onBackPressed() {
        sendBackToGame();
    }

    @Override
    protected void onDestroy() {
        // sdkManager is static and outlives this activity. Only its banner is destroyed here, and
        // not by a duplicate that closed itself in onCreate, as the banner is the root activity's.
        if (sdkManager != null && !isDuplicate) {
            sdkManager.destroyBanner();
        }
        // The network receiver is removed before super.onDestroy, while the activity can still
        // unregister it.
        unRegisterNetReceiver();
        super.onDestroy();
    }

    public static synchronized void addJsTaskList(int code, final String method, final String script) {
        // Only adCallback and adCallback2 scripts are queued and reported. Calls for any other
        // method pass through without effect.
        if ("adCallback".equals(method) || "adCallback2".equals(method)) {
            jsTaskList.add(script);
            JSONObject tobj = new JSONObject();
            try {
                // code is the result code from the bridge, or 2 when the GL surface was missing,
                // so the stage tag reads for example "js_error_2".
                tobj.put("s_stage", "js_error_" + code);
                tobj.put("s_catch_code", "1007");
                tobj.put("s_catch_msg", "js_error_" + code);
                tobj.put("s_method", method);
                tobj.put("s_js", script);
                GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
            } catch (JSONException exception) {
            }
        }
    }
    public static synchronized void invokeErrorJsList(ArrayList<String> jsTaskList) {
        // At most the first two queued scripts are posted to the GL thread and removed on each
        // call, and the rest wait for the next onResume. For example, five queued scripts leave
        // three.
        int i = 0;
        Iterator<String> iterator = jsTaskList.iterator();
        while (iterator.hasNext()) {
            final String js = iterator.next();
            if (i < 2) {
                AppActivity.app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The bridge result is not checked here, so a replayed script is not
                            // queued again.
                            Cocos2dxJavascriptJavaBridge.evalString(js);
                        } catch (Exception e) {
                            JSONObject tobj = new JSONObject();
                            try {
                                tobj.put("s_catch_code", "1005");
                                tobj.put("s_catch_msg", e.toString());
                                GlDataManager.thinking.eventTracking("s_app_listener_catch", tobj);
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }

                        }
                    }
                });
                iterator.remove();
            }
            i++;
        }
    }

    /**
     * 展示开屏
     */
    public static void showSplash() {
        if (app != null) {
            try {
                // The inflated loading_alert layout is added over the content at full size.
                loadingView = LayoutInflater.from(app).inflate(R.layout.loading_alert, null, false);
                app.addContentView(loadingView, new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT));
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }
        }
    }

    /**
     * The splash is hidden 300 ms after the request, on the UI thread. loadingView is checked
     * again inside the runnable, as an earlier quick call may have nulled it by then.
     */
    public static void hideSplash() {
        if (app != null) {
            // The 300 ms delay is posted from the UI thread, so the Handler binds to the main
            // looper.
            app.runOnUiThread(() -> {
                if (loadingView != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                                loadingView = null;
                            }
                        }
                    }, 300);
                }
            });
        }
    }

    @Override
    protected void showLoading() {
        // app must be assigned before showSplash, which reads it. From this point the static entry
        // points can reach this activity.
        app = this;
        AppActivity.showSplash();
    }

    public void showNetDialog() {
        try {
            // A new dialog is built only when none is showing, so repeated offline signals do not
            // stack dialogs.
            if (netDialog == null || !netDialog.isShowing()) {
                netDialog = new AlertDialog.Builder(this).create();
                netDialog.show();
                // netIndex counts shows on this activity, and only the first five (index 1 to 5)
                // are reported.
                if (netIndex < 5) {
                    netIndex++;
                    JSONObject msg = new JSONObject();
                    msg.put("s_net_index", netIndex);
                    GlDataManager.thinking.eventTracking("s_networkerror_view_show", msg);
                }

                View view = LayoutInflater.from(this).inflate(R.layout.neterror_item, null, false);
                ImageView reTry = view.findViewById(R.id.reload_btn);
                reTry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry closes the dialog and reopens it if the network is still down.
                        netDialog.dismiss();

                        if (!isNetworkAvailable(app)) {
                            showNetDialog();
                        }
                    }
                });
                // The dialog cannot be cancelled, so it closes only through retry with a working
                // network or a connectivity broadcast.
                netDialog.setCancelable(false);
                // The custom layout is set on the window after show(), replacing the default
                // AlertDialog content.
                netDialog.getWindow().setContentView(view);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void dismissNetDialog() {
        try {
            if (netDialog != null && netDialog.isShowing()) {
                netDialog.dismiss();
                // Nulling the field lets the next showNetDialog build a fresh dialog.
                netDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This counter is per instance, so a new activity reports its first five dialog shows again.
     */
    int netIndex = 0;
    BroadcastReceiver netReceiver = null;

    // 启动 Activity 前交给 SafeDK 做广告点击检测
    public static void safeStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        // A null intent is ignored before anything is started.
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        context.startActivity(intent);
    }

    // 触摸事件先交给 SafeDK 统计
    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", me);
        // The touch is only observed. The value returned by super.dispatchTouchEvent is passed
        // back unchanged.
        return super.dispatchTouchEvent(me);
    }

}
