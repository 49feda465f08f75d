/*
 * Holds ad-related settings for the whole process in one lazily created instance. Some fields are
 * plain in-memory values handled by setters and getters, and others are kept in a key-value store
 * named J_AD. Every method that persists a value or loads one lazily first calls ensureInit, which
 * runs init with the application context the first time. init picks the backend once: MMKV when
 * the J_AD SharedPreferences file is empty, and otherwise that existing file, and every put and
 * get helper branches on that choice. Several getters treat the string "n" as a not-yet-loaded
 * marker and fill the field from storage on first read.
 */
package app.sysmon;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

import com.tencent.mmkv.MMKV;

import java.util.List;

public class AdConfig {

    String channel;
    private SharedPreferences.Editor editor;
    private MMKV storage;
    private SharedPreferences prefs;
    /**
     * Static and decided by init; the true default only holds until init has looked at the
     * SharedPreferences file.
     */
    private static boolean useMmkv = true;
    public String appKey = "";
    /**
     * 1L marks a first-open time not yet read from storage; getFirstOpenTime replaces it.
     */
    public long firstOpenTime = 1L;
    public boolean autoLoad = true;
    public String channelName = "";
    public String versionName = "";
    volatile int maxLoad = 9999;
    volatile String adMode = "normal";
    volatile String source = "default";


    /**
     * For abTest, abRetry, interPreEcpm and rewardPreEcpm, "n" marks a value not yet loaded, and
     * their getters read storage while the field still holds it.
     */
    volatile String abTest = "n";
    volatile String feedPlacement = "n";
    volatile String interPreEcpm = "n";
    volatile String rewardPreEcpm = "n";
    volatile String rewardPlacement = "n";
    volatile String interPlacement = "n";
    volatile String splashPlacement = "n";


    volatile boolean interEnabled = true;
    volatile boolean rewardEnabled= true;

    volatile String interAdId= "";
    volatile String rewardAdId = "";
    volatile String bannerAdId = "";
    volatile String splashAdId = "";
    volatile String nativeAdId= "";
    volatile String videoAdId = "";
    volatile int adCount;
    volatile String firstLoadInter;
    volatile String firstLoadReward;
    volatile List<String> placementIds;
    volatile String abRetry = "n";
    volatile int adLevel;

    /**
     * The JVM initializes this holder class on the first getInstance call, so the instance is
     * built once and without explicit locking.
     */
    private static class ConfigHolder {
        private static final AdConfig instance;

        private ConfigHolder() {
        }

        static {
            instance = new AdConfig();
        }
    }

    /**
     * The unlocked check is only a shortcut, because init is synchronized and checks again. If the
     * provider returns a null context, nothing is set and the next call tries again.
     */
    private void ensureInit() {
        if (!initialized) {
            init(AppContextProvider.getContext());
        }
    }

    private static volatile boolean initialized = false;
    private static volatile boolean initializing = false;
    private AdConfig() {}
    public static AdConfig getInstance() {
        return ConfigHolder.instance;
    }

    public String getChannel() {
        return channel;
    }

    public String getSplashPlacement() {
        return splashPlacement;
    }

    public String getInterPlacement() {
        return interPlacement;
    }

    public String getRewardPlacement() {
        return rewardPlacement;
    }

    public String getRewardPreEcpm() {
        ensureInit();
        // The storage default is "" rather than "n". Once loaded, even an absent key leaves "" in
        // the field, so storage is read only once. For example, a stored "12.5" is cached and
        // returned on every later call.
        if ("n".equals(rewardPreEcpm)) {
            rewardPreEcpm = getString("rewardPreEcpm", "");
        }
        return rewardPreEcpm;
    }

    public int getAdLevel() {
        return adLevel;
    }

    /**
     * Never returns null: a null key, a prefs object not yet set, or a null stored value each give
     * "".
     */
    public String getString(String key, String def) {
       ensureInit();
        if (prefs == null) {
            return "";
        }
        if (key == null) return "";
        String val;
        if (useMmkv) {
            val = storage.decodeString(key, def);
        } else {
            val = prefs.getString(key, def);
        }
        return val != null ? val : "";
    }

    public String getSource() {
        return source;
    }

    public synchronized void init(Context context) {

        // A null context leaves the config uninitialized, so a later ensureInit call will try
        // again. A caller arriving while another thread runs init waits for it to finish.
        if (initialized || initializing || context == null) {
            return;
        }
        initializing = true;
        // Opened in both modes, because the backend choice depends on its contents and getString
        // checks it for null.
        prefs = context.getSharedPreferences("J_AD", Context.MODE_PRIVATE);
        // For example, an install whose J_AD preferences already hold entries keeps using
        // SharedPreferences, while a fresh install with an empty file switches to MMKV.
        useMmkv = prefs.getAll().isEmpty();
        try {
            // MMKV.initialize has to run before any mmkvWithID call.
            MMKV.initialize(context);
            storage = MMKV.mmkvWithID("J_AD");
        } catch (IllegalArgumentException e) {
            String msg = e.getMessage();
            // Only an IllegalArgumentException whose message mentions multi-process leads to a
            // retry in MULTI_PROCESS_MODE; every other failure is swallowed.
            if (msg != null && msg.contains("multi-process")) {
                try {
                    storage = MMKV.mmkvWithID("J_AD", MMKV.MULTI_PROCESS_MODE);
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
        // The editor is created only in SharedPreferences mode, and the put helpers touch it only
        // in that branch.
        if (!useMmkv) {
            editor = prefs.edit();
        }
        // Set even when the MMKV setup threw, so init is not attempted again.
        initialized = true;
        initializing = false;
    }

    public boolean isInterEnabled() {
        return interEnabled;
    }

    public boolean isAutoLoad() {
        return autoLoad;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled;
    }

    /**
     * In SharedPreferences mode apply updates memory at once and writes to disk in the background.
     */
    public  void putBoolean(String key, boolean val) {
        ensureInit();
        if (useMmkv) {
            storage.encode(key, val);
        } else {
            editor.putBoolean(key, val);
            editor.apply();
        }
    }

    public void putInt(String key, int val) {
       ensureInit();
        if(useMmkv) {
            storage.encode(key, val);
        }else {
            editor.putInt(key, val);
            editor.apply();
        }
    }

    /**
     * A null key is ignored. The MMKV branch delegates to putInt, which calls ensureInit again at
     * no extra cost once initialized.
     */
    public void putIntIfNotNull(String key, int value) {
        ensureInit();
        if (key == null) {
            return;
        }
        if (useMmkv) {
            putInt(key, value);
        } else {
            editor.putInt(key, value);
            editor.apply();
        }
    }

    public void putLong(String key, long val) {
        ensureInit();
        if (useMmkv) {
            storage.encode(key, val);
        } else {
            editor.putLong(key, val);
            editor.apply();
        }
    }

    public void putString(String key, String val) {
        ensureInit();
        if (key == null) return;
        // A null value is stored as "", so a later getString returns "" rather than the default.
        if (val == null) val = "";
        if (useMmkv) {
            storage.encode(key, val);
        } else {
            editor.putString(key, val);
            editor.apply();
        }
    }

    public void putStringIfNotNull(String key, String value) {
        ensureInit();
        if (key == null) {
            return;
        }
        if (value == null) {
            value = "";
        }
        if (useMmkv) {
            putString(key, value);
        } else {
            editor.putString(key, value);
            editor.apply();
        }
    }
    /**
     * Persists under "ab_retry", the key getAbRetry reads when its field holds "n".
     */
    public void setAbRetry(String abRetry) {
        this.abRetry = abRetry;
        putString("ab_retry", abRetry);
    }

    public void setAdMode(String adMode) {
        this.adMode = adMode;
    }

    public void setInterEnabled(boolean interEnabled) {
        this.interEnabled = interEnabled;
    }

    public void setInterPreEcpm(String interPreEcpm){
        ensureInit();
        putString("interPreEcpm",interPreEcpm);
        this.interPreEcpm =interPreEcpm  ;
    }

    public void setFirstLoadInter(String firstLoadInter) {
        this.firstLoadInter = firstLoadInter;
        // Always stores "no", whatever the argument, and writes through the MMKV handle directly
        // whichever backend useMmkv selected. getFirstLoadInter falls back to this key when the
        // field is empty.
        getStorage().putString("isFirstLoadInter","no");
    }
    public void setFirstLoadReward(String firstLoadReward) {
        this.firstLoadReward = firstLoadReward;
        getStorage().putString("isFirstLoadReward","no");
    }



    public void setPlacementIds(List<String> placementIds) {
        this.placementIds = placementIds;
    }
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * In SharedPreferences mode commit writes synchronously and blocks the caller until the disk
     * write ends. The MMKV branch behaves like putString.
     */
    public void putStringCommit(String key, String value) {
        ensureInit();
        if (key == null) return;
        if (value == null){
            value = "";
        }
        if(useMmkv) {
            storage.encode(key, value);
        } else {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setSplashPlacement(String splashPlacement) {
        this.splashPlacement = splashPlacement;
    }

    public void setInterPlacement(String interPlacement) {
        this.interPlacement = interPlacement;
    }

    public void setRewardPlacement(String rewardPlacement) {
        this.rewardPlacement = rewardPlacement;
    }

    public void setRewardEnabled(boolean rewardEnabled) {
        this.rewardEnabled = rewardEnabled;
    }

    public void setRewardPreEcpm(String rewardPreEcpm){
        ensureInit();
        putString("rewardPreEcpm",rewardPreEcpm);
        this.rewardPreEcpm =rewardPreEcpm  ;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAbTest() {
        ensureInit();
        // The default here is "n", so while the key is absent the field stays "n" and storage is
        // read again on every call.
        if ("n".equals(this.abTest)) {
            this.abTest = getString("abtest", "n");
        }
        return this.abTest;
    }

    public String getAbRetry() {
        ensureInit();
        // Same rule as getAbTest: an absent "ab_retry" key keeps "n" and is re-read each time.
        if (StringUtils.isEqual("n", this.abRetry)) {
            this.abRetry = getString("ab_retry", "n");
            return this.abRetry;
        } else {
            return this.abRetry;
        }
    }

    public int getMaxLoad() {
        return this.maxLoad;
    }

    public String getAdMode() {
        return this.adMode;
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        ensureInit();
        if (useMmkv) {
            return storage.decodeBool(key, defaultValue);
        }
            return prefs.getBoolean(key, defaultValue);
    }

    public String getInterAdId() {
        return interAdId;
    }
    public String getRewardAdId() {
        return rewardAdId;
    }
    public String getBannerAdId() {
        return bannerAdId;
    }
    public String getSplashAdId() {
        return splashAdId;
    }
    public String getNativeAdId() { return nativeAdId;}
    public String getVideoAdId() { return videoAdId;}

    /**
     * The result is whole days. For example, 36 hours after first open gives 1.
     */
    public int getDaysSinceFirstOpen() {
        return (int) ((System.currentTimeMillis() - getFirstOpenTime()) / DateUtils.DAY_IN_MILLIS);
    }

    public long getFirstOpenTime() {
        ensureInit();
        // While the key is absent the value stays 1 and storage is queried on each call.
        if (firstOpenTime == 1L) {
            firstOpenTime = getInstance().getLong("s_is_first_open_time", 1L);
        }
        return firstOpenTime;

    }

    public int getInt(String key, int defaultValue) {
        ensureInit();
        if (useMmkv) {
            return storage.decodeInt(key, defaultValue);
        } else {
            return prefs.getInt(key, defaultValue);
        }
    }

    public String getInterPreEcpm() {
        ensureInit();
        // Loads with a "" default like getRewardPreEcpm, so the read happens at most once after
        // init.
        if (StringUtils.isEqual("n", this.interPreEcpm)) {
            this.interPreEcpm = getString("interPreEcpm", "");
            return this.interPreEcpm;
        } else {
            return this.interPreEcpm;
        }
    }

    public int getAdCount() {
        return adCount;
    }

    public String getFirstLoadInter() {
        // A null or empty field falls back to storage. For example, a fresh install gets "yes",
        // and after setFirstLoadInter has run the stored value is "no".
        if (firstLoadInter == null || firstLoadInter.isEmpty()) {
            return getStorage().getString("isFirstLoadInter", "yes");
        }
        return firstLoadInter;

    }

    public String getFirstLoadReward() {
        if (firstLoadReward == null || firstLoadReward.isEmpty()) {
            return getStorage().getString("isFirstLoadReward", "yes");
        }
        return firstLoadReward;

    }

    public List<String> getPlacementIds() {
        return placementIds;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannelName() {
        return channelName;
    }

    public long getLong(String key, long defaultValue) {
        ensureInit();
        if (useMmkv) {
            return storage.decodeLong(key, defaultValue);
        } else {
            return prefs.getLong(key, defaultValue);
        }
    }

    /**
     * Returns the MMKV handle regardless of the backend chosen, and it may differ from what the
     * useMmkv-based helpers read.
     */
    public MMKV getStorage() {
      ensureInit();
      return storage;

    }
}
