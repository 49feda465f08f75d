/*
 * Base Cocos2d-x activity that starts the game engine and then sets up analytics, A/B grouping and
 * the ad SDK around it. It also records app state in static fields for other code to read:
 * foreground state, memory pressure, and whether the user is new or old. onCreate fixes the order:
 * engine start, the DataTester switch and observer, and the first-open time come first. A
 * task-root check then lets a duplicate instance close before anything else runs. Next come the
 * subclass hooks showLoading, initSDKManager and initADSDK, a background task for user profile
 * fields, and the daily CSR request. Lifecycle callbacks keep the static state current, and
 * onDestroy shuts down the shared TaskExecutor.
 */
package org.cocos2dx.javascript;

import app.ads.CsrConfigRequest;

import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import app.sysmon.AdConfig;
import app.sysmon.HsConstants;
import app.sysmon.ParamsBuilder;
import app.sysmon.StringUtils;
import app.sysmon.TaskExecutor;
import app.tracking.AnalyticsHelper;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.hs.csr.DayValueTracker;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseHSCocosAppActivity extends Cocos2dxActivity {

    public static String s_uid_af = "n";

    public static long startTime;
    /**
     * Moves from "init" to "ad" on each pause, and from "ad" to "game" on the next resume.
     */
    public static String sAnrState = "init";
    /**
     * Set by onTrimMemory to a label for the last recognised trim level; stays "un" until then.
     */
    public static String sAnrMemoryType = "un";
    /**
     * Set by setInstallTime: "new" on the first open, otherwise "old".
     */
    public static String sAnrUserType = "un";

    public static Boolean isFirstIntall = false;
    static Boolean isWaitGameCallInit = false;
    private static final String Key_isFirstOpenTime ="s_is_first_open_time";
    /**
     * The value 1 means the stored first-open time has not been read yet; getInstallTime sets 0
     * when the read fails.
     */
    public static long installTime = 1;
    /**
     * Written on every onPause, with the same time as the instance's inBackTimeTag.
     */
    public static long enterBackTimeTag = -1;

    /**
     * Reads the stored first-open time and caches it. If the default 1 comes back, the field stays
     * 1 and the next call reads again. An exception stores 0, which is then returned on every
     * later call.
     */
    public static long getInstallTime() {
        try {
            if (installTime == 1) {
                installTime = AdConfig.getInstance().getLong(Key_isFirstOpenTime, 1);
            }
        } catch (Exception ignored) {
            installTime = 0;
        }
        return installTime;
    }

    /**
     * When no first-open time is saved (the default 1 comes back), stores the current time and
     * flags a new user; any later call finds the saved value and flags an old user. Errors leave
     * the flags unchanged, and the result goes to firstOpenTime, not installTime.
     */
    public static void setInstallTime() {
        try {
            firstOpenTime = AdConfig.getInstance().getLong(Key_isFirstOpenTime, 1);
            if (firstOpenTime == 1) {
                firstOpenTime = TimeUtils.now();

                AdConfig.getInstance().putLong(Key_isFirstOpenTime, firstOpenTime);

                sAnrUserType = "new";
                isFirstIntall = true;
            }else{
                sAnrUserType = "old";
                isFirstIntall = false;
            }

        } catch (Exception ignored) {

        }
    }

    /**
     * Picks one of four A/B groups, "101" to "104", with equal chance; for example, nextInt(4)
     * returning 2 gives "103".
     */
    private String createAbWayNum(){
        String abwayNum= "e";
        int type=  new Random().nextInt(4 );
        switch (type){
            case 0:
                abwayNum = "101";
                break;
            case 1:
                abwayNum = "102";
                break;
            case 2:
                abwayNum = "103";
                break;
            case 3:
                abwayNum = "104";
                break;

        }
        return abwayNum;
    }
    /**
     * Keeps the A/B group fixed for each install: "n" from getAbRetry means no group yet, so one
     * is drawn and saved. The group is then appended to the analytics user profile on every call.
     */
    private void setAbWayNumUser() {
       //创建ab分组
        String abwaynum = AdConfig.getInstance().getAbRetry();
        if("n".equals(abwaynum)){
            abwaynum = createAbWayNum();
            AdConfig.getInstance().setAbRetry(abwaynum);

        }
        JSONObject params = new ParamsBuilder()
                .putString("abwaynum",abwaynum).build();
        GlDataManager.thinking.user_uniqAppend(params);
    }

    /**
     * Zero means no value has been assigned, and setHsSdkUser then reports nothing.
     */
    public static int hssdkwaynum = 0;
    /**
     * Appends hssdkwaynum as a one-element array (3 becomes [3]) to the analytics user profile.
     * The stored isOpenHSAnalyticsSDK switch can turn this off; it defaults to on.
     */
    private static void setHsSdkUser() {
        if(hssdkwaynum != 0) {
            try {

                if(AdConfig.getInstance().getStorage().getBoolean("isOpenHSAnalyticsSDK", true)) {

                    JSONArray jsonArray = new JSONArray("[" + hssdkwaynum + "]");
                    JSONObject user = new JSONObject();
                    user.put("hssdkwaynum", jsonArray);
                    GlDataManager.thinking.user_uniqAppend(user);
                }

            } catch (JSONException ignored) {

            }
        }
    }

    /**
     * Starts the AppLog A/B observer only when the stored is_open_datatester switch is "1", which
     * is also the default. The package's first install time is passed along, or 0 if the package
     * lookup fails.
     */
    private void startDataTesterObserver() {
        String isAB = AdConfig.getInstance().getStorage().getString("is_open_datatester", "1");
        if (StringUtils.isEqual(isAB, "1")) {
            AnalyticsHelper.initAppLog(this);
            long firstInstallTime = 0;
            try {
                firstInstallTime = getPackageManager().getPackageInfo(getPackageName(), 0).firstInstallTime;
            } catch (PackageManager.NameNotFoundException ignore) {
            }

            AnalyticsHelper.addAbConfigObserver(firstInstallTime);
        }
    }





    /**
     * Called from onCreate only for the task-root instance, after showLoading and the A/B
     * grouping.
     */
    protected abstract void initSDKManager();
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    protected static long onCreateStartTime;
    protected static long onGameEngineInitializedTime;

    /**
     * Counts TRIM_MEMORY_RUNNING_CRITICAL callbacks only.
     */
    static int trimTime = 0;
    // set when this instance closes at once in onCreate because it is not the task root
    protected boolean isDuplicate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // full screen
        // Set before super.onCreate so the window is fullscreen before the engine creates its
        // view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        onCreateStartTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // Milliseconds from application start until super.onCreate has set up the engine.
        onGameEngineInitializedTime = System.currentTimeMillis() - BaseHSApplication.appStartTime;
        // Server time and the DataTester switch (stored for startDataTesterObserver's next read).
        AnalyticsHelper.fetchDataTesterInfo(this);
        startDataTesterObserver();
        // Runs before the task-root check, so even a duplicate instance that closes at once
        // records the first open.
        setInstallTime();

        if (!isTaskRoot()) {
            //If we are not the root activity, finish ourselves.
            isDuplicate = true;
            finish();
            return;
        }
        // Only the root instance reaches the loading screen and SDK setup.
        showLoading();
        setAbWayNumUser();
        initSDKManager();
        // The ad SDK is set up only when AdController.isAdShow is true at this point.
        if (AdController.isAdShow) {
            initADSDK();
        }
        getGLSurfaceView().requestFocus();
        // Holds milliseconds since BaseHSApplication.appStartTime, not a timestamp.
        startTime = System.currentTimeMillis() - BaseHSApplication.appStartTime;
        // Profile and milestone reporting run on the shared executor instead of the UI thread.
        TaskExecutor.getInstance().execute(() -> {
            AnalyticsHelper.setUserProfile(new ParamsBuilder()
                    .put("opt", AdController.optimizeUserWayNum).build());
            GameStarter.reportDayMilestone();
            setHsSdkUser();
        });
        getCSRInfo();
    }
    public static String csr_bundle_id = "";
    /**
     * Reset to 12 before each CSR request and sent as its count.
     */
    public static int csrwaynumcount = 12;
    public static String csr_dispose_id = "";
    /**
     * Filled by setInstallTime with the stored first-open time, or with a newly stored one.
     */
    public static long firstOpenTime = 0;
    public static long server_time = 0;
    /**
     * Set to "10" before each CSR request and sent as its group.
     */
    public static String csrwaynum = "";

    /**
     * Requests the CSR config until one succeeds each day. On a new day, compared with the stored
     * SP_KEY_REPORT_CSR_TIME, the success flag is cleared and a request is made. On the same day,
     * a request is made only while SP_KEY_REPORT_CSR is false. On the very first run the stored
     * time defaults to now, so sameDay is true and the false default flag triggers a request.
     */
    public void getCSRInfo(){
        DayValueTracker.setDebug(HsConstants.enabled);

        long lastReportTime = AdConfig.getInstance().getLong("SP_KEY_REPORT_CSR_TIME", System.currentTimeMillis());

        boolean sameDay = DayValueTracker.isSameDay(lastReportTime, System.currentTimeMillis());
        boolean isReport = AdConfig.getInstance().getBoolean("SP_KEY_REPORT_CSR", false);

        boolean shouldRequest = false;
        // a new day resets the report flag; otherwise request only if not yet reported
        if (!sameDay) {
            shouldRequest = true;
            AdConfig.getInstance().putLong("SP_KEY_REPORT_CSR_TIME", System.currentTimeMillis());
            AdConfig.getInstance().putBoolean("SP_KEY_REPORT_CSR", false);

        } else {
            if (!isReport) {
                shouldRequest = true;

            }
        }

        if (shouldRequest) {

            // Today's day count is recorded before getLevel and getDaySpan are read for the
            // dispose id.
            DayValueTracker.recordDay(this, TimeUtils.getDayCount());
            CsrConfigRequest csrConfigRequest = new CsrConfigRequest();
            csrwaynum = "10";
            csrwaynumcount = 12;
            csr_bundle_id = getPackageName();
            int level = DayValueTracker.getLevel(this);
            // The dispose id has the form daySpan_level; for example, a span of 3 and level 2 give
            // "3_2".
            csr_dispose_id = DayValueTracker.getDaySpan(this) + "_" + level;
            csrConfigRequest.bundleId = csr_bundle_id;
            csrConfigRequest.group = csrwaynum;
            csrConfigRequest.disposeId = csr_dispose_id;
            csrConfigRequest.count = csrwaynumcount;
            csrConfigRequest.request(this, new CsrConfigRequest.ResponseCallback() {
                @Override
                public void onFailure(JSONObject response) {
                    try {
                        if (response != null) {

                            JSONObject failData = new JSONObject();
                            failData.put("s_abtest_status", "n");
                            failData.put("s_abtest_hitway", "9999");
                            failData.put("s_abtest_dispose", csr_dispose_id);
                            GlDataManager.thinking.eventTracking("s_abtest_hit0627", failData);
                            AdConfig.getInstance().putBoolean("SP_KEY_REPORT_CSR", false);

                        }

                    } catch (Exception ignored) {

                    }
                }

                @Override
                public void onSuccess(JSONObject object) {

                    try {

                        JSONObject csrData = new JSONObject();
                        String hitWay = "9999";
                        if (object.has("data")) {
                            hitWay = "" + object.getInt("data");
                        }
                        csrData.put("s_abtest_status", "y");
                        csrData.put("s_abtest_hitway", hitWay);
                        csrData.put("s_abtest_dispose", csr_dispose_id);
                        GlDataManager.thinking.eventTracking("s_abtest_hit0627", csrData);
                        AdConfig.getInstance().putBoolean("SP_KEY_REPORT_CSR", true);
                        AdConfig.getInstance().putLong("SP_KEY_REPORT_CSR_TIME", System.currentTimeMillis());

                    } catch (Exception ignored) {

                    }
                }


            });


        }

    }

    /**
     * Calls window.NativeUtils.doBack() in the game script, on the GL thread where the script
     * engine runs.
     */
    public void sendBackToGame() {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.NativeUtils.doBack();");
            }
        });
    }


    /**
     * The value is passed as a quoted string, so 12.5 arrives in JavaScript as "12.5".
     */
    public void sendJsMoveRight(float y) {
        this.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("window.ADUtils.onMoveRight(\"" + y + "\")");
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * True from onPause until the next onResume.
     */
    public boolean inBack = false;
    public long inBackTimeTag = 0;

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        // Any pause sets the state to "ad". onResume restores "game" only from "ad", so a first
        // resume without an earlier pause keeps "init".
        inBack = true;
        inBackTimeTag = System.currentTimeMillis();
        enterBackTimeTag = inBackTimeTag;
        sAnrState = "ad";
        super.onPause();
    }

    @Override
    protected void onResume() {
        inBack = false;
        super.onResume();
        if ("ad".equals(sAnrState)) {
            sAnrState = "game";
        }
    }

    @Override
    protected void onDestroy() {

        // The shared executor is shut down here, so no task can be submitted to it after the
        // activity is destroyed. A duplicate that closed itself in onCreate leaves it to the
        // running root activity.
        if (!isDuplicate && !TaskExecutor.getInstance().isScheduledShutdown()) {
            TaskExecutor.getInstance().shutdownScheduled();
        }
        if (!isDuplicate && !TaskExecutor.getInstance().isShutdown()) {
            TaskExecutor.getInstance().shutdownNow();
        }

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // Each touch is passed to DetectTouchUtils before normal dispatch.
        DetectTouchUtils.activityOnTouch("org.coco2dx", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The config asks for RGB565 colour, no alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Stores a label for the latest recognised trim level in sAnrMemoryType; any other level keeps
     * the previous label. Only the running-critical level also increments trimTime.
     */
    @Override
    public void onTrimMemory(int level) {
        switch(level) {
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                sAnrMemoryType = "moderate";

                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
                sAnrMemoryType = "low";

                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:

                sAnrMemoryType = "critical";
                trimTime += 1;
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                sAnrMemoryType = "background";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                sAnrMemoryType = "middle";
                break;
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                sAnrMemoryType = "complete";

                break;


        }

    }

    // 广告sdk
    public abstract void initADSDK();

    /**
     * Called from onCreate for the root instance, before the A/B group and SDKs are set up.
     */
    protected abstract void showLoading();

}
