/*
 * Holds process-wide on/off flags for banner, interstitial and reward ad slots, and passes
 * price-corridor bounds to the ad-manager singleton whose ad unit matches a given id. Each flag is
 * a static field that its setter writes and its getter reads; two setters write a pair of flags at
 * once. Each corridor method takes a unit id plus high and low values. When the id is non-empty
 * and equals the adUnitId of its target manager, it forwards high and low unchanged to that
 * manager's setPriceCorridors.
 */
package app.ad.metrics;

import android.text.TextUtils;

import ad.reward.MaxRewardAdManager;
import ad.reward.MaxRewardAdManager2;
import ads.max.interstitial.InterstitialManager;
import ads.max.interstitial.MaxInterstitialManager;

import com.zaldetec.juggle.ad.almax.type.banner.MaxBannerAd;

public class AdController {
    /**
     * Static booleans start false, and in this class only the setters below change them.
     */
    private static boolean bannerEnabled;
    private static boolean oneInterstitialEnabled;
    private static boolean oneRewardEnabled;
    /**
     * No setter writes this flag alone: only setOrnAndOneInterstitialEnabled sets it, together
     * with oneInterstitialEnabled.
     */
    private static boolean ornInterstitialEnabled;
    /**
     * Only setPaRewardEnabled writes this flag, and that setter also writes oneRewardEnabled.
     */
    private static boolean paRewardEnabled;

    public static boolean getBannerEnabled() {
        return bannerEnabled;
    }

    public static boolean getOneInterstitialEnabled() {
        return oneInterstitialEnabled;
    }

    public static boolean getOneRewardEnabled() {
        return oneRewardEnabled;
    }

    public static boolean getOrnInterstitialEnabled() {
        return ornInterstitialEnabled;
    }

    public static boolean getPaRewardEnabled() {
        return paRewardEnabled;
    }

    /**
     * Unlike the other corridor methods, this one compares the unit id with no manager's id, so
     * any non-empty id sends the bounds to the MaxBannerAd instance.
     */
    public static void setBannerCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setBannerCorridors currentUnitId:");
        sb.append(currentUnitId);
        sb.append(",high : ");
        sb.append(high);
        sb.append(",low:");
        sb.append(low);
        // TextUtils.isEmpty is true for both null and "", so a missing id leaves the banner
        // corridors unchanged.
        if (!TextUtils.isEmpty(currentUnitId)) {
            MaxBannerAd.getInstance().setPriceCorridors(high, low);
        }
    }

    public static void setBannerEnabled(boolean enabled) {
        bannerEnabled = enabled;
    }

    public static void setOneInterstitialCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOneInterstitialCorridors currentUnitId:");
        sb.append(currentUnitId);
        // The isEmpty check comes first, so equals is never called on a null id. An id that
        // matches MaxInterstitialManager instead is ignored by this method.
        if (!TextUtils.isEmpty(currentUnitId) && currentUnitId.equals(InterstitialManager.getInstance().adUnitId)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setOneInterstitialCorridors One high =");
            sb2.append(high);
            sb2.append("  low = ");
            sb2.append(low);
            InterstitialManager.getInstance().setPriceCorridors(high, low);
        }
    }

    public static void setOneInterstitialEnabled(boolean enabled) {
        oneInterstitialEnabled = enabled;
    }

    public static void setOneRewardCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOneRewardCorridors currentUnitId:");
        sb.append(currentUnitId);
        // This is the reward counterpart of the interstitial check: only an id equal to
        // MaxRewardAdManager's adUnitId gets through, and MaxRewardAdManager2's id does nothing
        // here.
        if (!TextUtils.isEmpty(currentUnitId) && currentUnitId.equals(MaxRewardAdManager.getInstance().adUnitId)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setOneRewardCorridors One high =");
            sb2.append(high);
            sb2.append("  low = ");
            sb2.append(low);
            MaxRewardAdManager.getInstance().setPriceCorridors(high, low);
        }
    }

    public static void setOneRewardEnabled(boolean enabled) {
        oneRewardEnabled = enabled;
    }

    public static void setOrnAndOneInterstitialCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOrnAndOneInterstitialCorridors currentUnitId:");
        sb.append(currentUnitId);
        if (!TextUtils.isEmpty(currentUnitId)) {
            // MaxInterstitialManager is tried before InterstitialManager. If both hold the same
            // adUnitId, only MaxInterstitialManager receives the bounds, and an id that matches
            // neither changes nothing.
            if (currentUnitId.equals(MaxInterstitialManager.getInstance().adUnitId)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("setOrnAndOneInterstitialCorridors Orn high =");
                sb2.append(high);
                sb2.append("  low = ");
                sb2.append(low);
                MaxInterstitialManager.getInstance().setPriceCorridors(high, low);
            } else if (currentUnitId.equals(InterstitialManager.getInstance().adUnitId)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("setOrnAndOneInterstitialCorridors One high =");
                sb3.append(high);
                sb3.append("  low = ");
                sb3.append(low);
                InterstitialManager.getInstance().setPriceCorridors(high, low);
            }
        }
    }

    /**
     * Both interstitial flags get the same value. They stay equal until setOneInterstitialEnabled
     * changes one of them on its own.
     */
    public static void setOrnAndOneInterstitialEnabled(boolean enabled) {
        ornInterstitialEnabled = enabled;
        oneInterstitialEnabled = enabled;
    }

    public static void setOrnInterstitialCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setOrnInterstitialCorridors currentUnitId:");
        sb.append(currentUnitId);
        // This check targets MaxInterstitialManager only, so an id belonging to
        // InterstitialManager is ignored here.
        if (!TextUtils.isEmpty(currentUnitId) && currentUnitId.equals(MaxInterstitialManager.getInstance().adUnitId)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setOrnInterstitialCorridors One high =");
            sb2.append(high);
            sb2.append("  low = ");
            sb2.append(low);
            MaxInterstitialManager.getInstance().setPriceCorridors(high, low);
        }
    }

    public static void setPaAndOneRewardCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setPaAndOneRewardCorridors currentUnitId:");
        sb.append(currentUnitId);
        if (!TextUtils.isEmpty(currentUnitId)) {
            // MaxRewardAdManager2 is checked before MaxRewardAdManager, so if the two share an
            // adUnitId, only MaxRewardAdManager2 is updated.
            if (currentUnitId.equals(MaxRewardAdManager2.getInstance().adUnitId)) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("setPaAndOneRewardCorridors Pa high =");
                sb2.append(high);
                sb2.append("  low = ");
                sb2.append(low);
                MaxRewardAdManager2.getInstance().setPriceCorridors(high, low);
            } else if (currentUnitId.equals(MaxRewardAdManager.getInstance().adUnitId)) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("setPaAndOneRewardCorridors One high =");
                sb3.append(high);
                sb3.append("  low = ");
                sb3.append(low);
                MaxRewardAdManager.getInstance().setPriceCorridors(high, low);
            }
        }
    }

    /**
     * Both reward flags get the same value. A later setOneRewardEnabled call can make them differ
     * again.
     */
    public static void setPaRewardEnabled(boolean enabled) {
        paRewardEnabled = enabled;
        oneRewardEnabled = enabled;
    }

    public static void setPaRewardCorridors(String currentUnitId, double high, double low) {
        StringBuilder sb = new StringBuilder();
        sb.append("setPaRewardCorridors currentUnitId:");
        sb.append(currentUnitId);
        // Only an id equal to MaxRewardAdManager2's adUnitId passes, and MaxRewardAdManager's id
        // does nothing here.
        if (!TextUtils.isEmpty(currentUnitId) && currentUnitId.equals(MaxRewardAdManager2.getInstance().adUnitId)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("setPaRewardCorridors One high =");
            sb2.append(high);
            sb2.append("  low = ");
            sb2.append(low);
            MaxRewardAdManager2.getInstance().setPriceCorridors(high, low);
        }
    }
}
