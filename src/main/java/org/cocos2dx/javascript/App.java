package org.cocos2dx.javascript;

import android.app.Activity;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import app.sysmon.AdConfig;

/**
 * The game's Application, as the manifest names it.
 */
public class App extends BaseHSApplication {
    /** Attribution media source, from the install attribution. */
    public static String mediaSource = "";
    /** True on the first launch after install (no first-open time stored yet). */
    public static boolean isFirstLaunch;

    @Override
    public void onCreate() {
        // A stored default of 1 means no first-open time yet. This is read before super.onCreate,
        // ahead of everything the start-up does.
        isFirstLaunch = AdConfig.getInstance().getLong("s_is_first_open_time", 1) == 1;
        super.onCreate();
    }

    /**
     * Called shortly after an ad closed: if the game is still in the background, the ad screen
     * did not give it back, and that is reported.
     */
    public void reportAdNoClose() {
        Activity game = Cocos2dxHelper.getActivity();
        // Only a game activity tracks inBack; with any other activity nothing is reported.
        if (game instanceof BaseHSCocosAppActivity && ((BaseHSCocosAppActivity) game).inBack) {
            try {
                JSONObject params = new JSONObject();
                params.put("s_stage", BaseHSCocosAppActivity.sAnrState);
                // Milliseconds since the game went to the background, e.g. 1500 if it left 1.5 s
                // ago.
                params.put("s_back_ms", System.currentTimeMillis() - BaseHSCocosAppActivity.enterBackTimeTag);
                GlDataManager.thinking.eventTracking("s_ad_no_close", params);
            } catch (JSONException ignored) {
            }
        }
    }
}
