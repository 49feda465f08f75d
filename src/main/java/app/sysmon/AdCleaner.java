package app.sysmon;

import org.cocos2dx.javascript.AdController;

/**
 * Clears the ad state the config left when ads are turned off: unit ids and keywords.
 */
public class AdCleaner {

    public static void clean() {
        AdController.maxBannerId = "";
        AdController.maxInterstitialId = "";
        AdController.maxRewardId = "";
        // The keyword collection is emptied in place, so anything holding the same collection sees
        // it empty.
        AdController.adKeywords.clear();
        AdController.extraKeywords = null;
    }
}
