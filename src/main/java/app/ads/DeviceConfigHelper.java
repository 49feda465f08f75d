/*
 * Classifies the device by total RAM, OS release and model, then by the stored ANR count and
 * available RAM, and writes the result into static fields of AdController and BaseHSApplication.
 * checkDevice is the entry point: it clears the keyword list, runs classifyDevice and then
 * applyAnrRules. No step here ever sets a flag back to true, so the ANR rules can only turn off
 * more on top of the classification. RAM comes from ActivityManager and is rounded to a tenth of a
 * GB before any threshold is compared. The other methods test a build code against fixed lists,
 * and isMobileNetwork maps a network class string to a boolean.
 */
package app.ads;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zaldetec.juggle.datareport.core.api.GlDataManager;
import com.google.common.collect.Sets;

import java.util.Arrays;
import java.util.Set;

import app.sysmon.ActivityUtil;
import app.sysmon.AdConfig;
import app.sysmon.ParamsBuilder;
import app.sysmon.StringUtils;

import org.cocos2dx.javascript.AdController;
import org.cocos2dx.javascript.BaseHSApplication;

public class DeviceConfigHelper {
    /**
     * Matched after the OS check and after line8Models; a match adds device:lowless and turns off
     * canShowAd only, leaving isAdShow and allowAdShow unchanged.
     */
    static final Set<String> lowLessModels = Sets.newHashSet(
            "Redmi Note 6 Pro",
            "moto g(8) play",
            "moto g(7) play",
            "Redmi 7",
            "moto g(8) plus",
            "SM-A022F",
            "Infinix X6515",
            "K87CA",
            "Redmi Y1 Lite",
            "SATURN",
            "Redmi Note 5",
            "Infinix X6516",
            "motorola one",
            "moto g(8)",
            "Redmi 6 Pro",
            "TECNO KG6k",
            "Redmi S2",
            "Redmi 5 Plus",
            "Infinix X689F",
            "itel A661L",
            "itel P651L",
            "SM-A037U",
            "TECNO PR651",
            "moto g play - 2023",
            "Infinix X6511B",
            "moto g(6)",
            "itel S661LP",
            "Redmi 4A",
            "Nokia C32",
            "SM-A015F",
            "Redmi 5A",
            "IN_2b",
            "SM-S134DL",
            "TECNO BE8",
            "moto g power (2021)",
            "Nokia 5.1 Plus",
            "Redmi 5",
            "Nokia C30",
            "220733SL",
            "Mi A2 Lite",
            "Nokia 7.2",
            "vivo 1724",
            "TECNO KD7h",
            "Nokia C12 Pro",
            "Micromax E7533",
            "TECNO KG5j",
            "220733SFG",
            "EC211001",
            "Nokia 4.2",
            "SM-M105G",
            "HIT P8",
            "POT-LX1",
            "M2006C3LVG",
            "Nokia 3.1 Plus",
            "Moto G (5S) Plus",
            "LM-X210",
            "U616AT",
            "ZTE Blade L9",
            "Multilaser_F",
            "5087Z",
            "MRD-LX3",
            "T602DL",
            "HD65_PLUS",
            "LM-X600IM",
            "TMRVL4G",
            "T430W",
            "SM-J200G",
            "MAR-AL00",
            "KYV47",
            "N1374DL",
            "WP5 Pro",
            "TECNO CB7j",
            "Lenovo TB125FU",
            "moto e6 (XT2005DL)",
            "Nexus 5X",
            "TECNO BE7",
            "Nokia 2.2",
            "Nokia 1.3");
    /**
     * Checked after lowLessModels; a match adds device:lowmore and turns off canShowAd only.
     */
    static final Set<String> lowMoreModels = Sets.newHashSet(
            "M2006C3LG",
            "SM-A032M",
            "23028RN4DI",
            "moto e(7)",
            "M2101K7AI",
            "SM-A105M",
            "vivo 1904",
            "vivo 1906",
            "vivo 2015",
            "vivo 2026",
            "RMX2185",
            "RMX3201",
            "CPH2421",
            "CPH2387",
            "CPH2273",
            "motorola one macro",
            "PFTM20",
            "CPH2471");
    /**
     * Checked before the other two model sets, so a model that is also in one of them, such as
     * "Redmi 7" in lowLessModels, is treated as line8. A match turns off all four ad and feature
     * flags but, unlike the other sets, adds no keyword.
     */
    static final Set<String> line8Models = Sets.newHashSet(
            "TECNO BF7",
            "220733SI",
            "SM-A022M",
            "moto e(7) power",
            "LS1542QWN",
            "Redmi 7",
            "220733SG",
            "Infinix X657C",
            "220733SPH",
            "Redmi Note 4",
            "TECNO KG5h",
            "220743FI",
            "Infinix X657B",
            "SM-M022G",
            "Infinix X6511E",
            "LM-K410",
            "220733SPI",
            "220333QPG",
            "itel A662L",
            "itel A551L",
            "220733SH",
            "Infinix X6512",
            "TECNO BD4i",
            "Redmi 4X",
            "TECNO BD4j",
            "Infinix X665B",
            "TECNO KG5",
            "itel A511LQ",
            "itel S661L",
            "moto g pure",
            "TECNO KF6",
            "TECNO KF6j",
            "moto g(6) play",
            "LAVA Z3 UP 2",
            "Nokia 2.4",
            "SM-M022F",
            "moto e32(s)",
            "LAVA Blaze",
            "LAVA LZG403",
            "LS1542QW",
            "Nokia G20",
            "Nokia 3.2",
            "Nokia G10",
            "vivo 1817",
            "LAVA LZG403 225",
            "LAVA Z3 UP",
            "Moto G (5) Plus",
            "Moto G (5S)",
            "SM-A025U",
            "9137W",
            "LM-K500",
            "Twist Tab",
            "Multilaser_F_Pro_2");

    /**
     * Reads the stored anr_times count and falls back to 0 if the read throws, then takes one of
     * three paths. More than 4 turns off the ad and heavy-feature flags. 2 to 4 turns off
     * canShowAd and fixes an sdkWayNum. 1 or less checks available RAM instead. The stage string
     * records which rule fired and stays untouched when none does.
     */
    public static void applyAnrRules(Context context) {
        int anrTimes = 0;
        try {
            anrTimes = AdConfig.getInstance().getInt("anr_times", 0);
        } catch (Exception e){

        }

        if (anrTimes > 1) {
            if (anrTimes > 4) {
                AdController.stage = "runanr_more_5";
                AdController.isAdShow = false;
                BaseHSApplication.allowAdShow = false;
                BaseHSApplication.allowHeavyFeatures = false;
            } else {
                AdController.stage = "runanr_more_2";
                AdController.canShowAd = false;
                // The way number is drawn once and saved under sdkwaynum_1400, so a device already
                // assigned 1301 or 1302 keeps that value on later runs instead of drawing again.
                int savedWayNum = AdConfig.getInstance().getInt("sdkwaynum_1400", 0);
                AdController.sdkWayNum = savedWayNum;
                if (savedWayNum == 0) {
                    // Splits on the parity of the current time in ms: a time ending in 7 gives
                    // 1301, while an even time gives 1302 and also turns off isInsertShow.
                    if (System.currentTimeMillis() % 2L == 1L) {
                        AdController.sdkWayNum = 1301;
                    } else {
                        AdController.sdkWayNum = 1302;
                        AdController.isInsertShow = false;
                    }

                    AdConfig.getInstance().putInt("sdkwaynum_1400", AdController.sdkWayNum);
                } else if (savedWayNum == 1302) {
                    AdController.isInsertShow = false;
                }
            }
        } else {
            // Uses available, not total, RAM rounded to a tenth of a GB, so 0.25 GB becomes 0.3
            // and no longer passes the 0.3 test below.
            double ramAvailGb = getAvailableRamGb(context);
            new StringBuilder().append("CheckConfigHelper-ramAvailValue-------").append(ramAvailGb);
            if (ramAvailGb < 0.3D) {
                AdController.isAdShow = false;
                BaseHSApplication.allowAdShow = false;
                AdController.stage = "runram_300";
            } else if (ramAvailGb < 0.4D && ActivityUtil.getCpuCount() < 5) {
                AdController.isAdShow = false;
                BaseHSApplication.allowAdShow = false;
                AdController.stage = "runram_400_cpu4";
            }

        }
    }

    /**
     * Clearing adKeywords first keeps keywords from an earlier call out of this result.
     */
    public static void checkDevice(Context context) {
        AdController.adKeywords.clear();
        classifyDevice(getTotalRamGb(context), Build.MODEL);
        applyAnrRules(context);
    }

    /**
     * Sorts the device into one tier, setting optimizeUserWayNum and usually one or two keywords.
     * A total of 1.2 GB or less skips every other check. Above that, the OS list wins over the
     * model sets, and the model sets win over the RAM tiers. For example, a 3.0 GB device with an
     * unlisted model on OS 12 lands in the 2.2 to 3.1 tier and gets a tier only when anr_times is
     * exactly 1.
     */
    private static void classifyDevice(double ramGb, String model) {
        // Passes values above 1.2; a device rounded to exactly 1.2 GB goes to the lowram branch at
        // the end.
        if (!(ramGb < 1.2D) && ramGb != 1.2D) {
            try {
                String osVersion = Build.VERSION.RELEASE;
                // Release strings are matched exactly, so a release spelled any other way, such as
                // 6.0.2, is not caught here.
                if (Arrays.asList("5.0.2", "5.1.1", "5.1", "5.0", "6.0", "5.0.1", "6.0.1", "6.1").contains(osVersion)) {
                    AdController.adKeywords.add("device:lowos6");
                    AdController.optimizeUserWayNum = "lowos6";
                    AdController.isAdShow = false;
                    BaseHSApplication.allowAdShow = false;
                    BaseHSApplication.allowHeavyFeatures = false;
                    AdController.canShowAd = false;
                } else if (line8Models.contains(model)) {
                    AdController.isAdShow = false;
                    BaseHSApplication.allowAdShow = false;
                    BaseHSApplication.allowHeavyFeatures = false;
                    AdController.canShowAd = false;
                    AdController.optimizeUserWayNum = "line8";
                } else if (lowLessModels.contains(model)) {
                    AdController.adKeywords.add("device:lowless");
                    AdController.optimizeUserWayNum = "lowless";
                    AdController.canShowAd = false;
                } else if (lowMoreModels.contains(model)) {
                    AdController.adKeywords.add("device:lowmore");
                    AdController.optimizeUserWayNum = "lowmore";
                    AdController.canShowAd = false;
                } else if (!(ramGb < 2.2D) && ramGb != 2.2D) {
                    // Above 3.1 GB is normal. Since values are rounded to tenths, 2.3 to 3.1 GB
                    // gets the lowram2_3_a1 tier only when anr_times is exactly 1; otherwise no
                    // keyword or way number is set here.
                    if (!(ramGb < 3.1D) && ramGb != 3.1D) {
                        AdController.adKeywords.add("device:normal");
                        AdController.optimizeUserWayNum = "normal";
                    } else if (AdConfig.getInstance().getInt("anr_times", 0) == 1) {
                        AdController.adKeywords.add("device:lowram2_3_a1");
                        AdController.optimizeUserWayNum = "lowram2_3_a1";
                        AdController.canShowAd = false;
                    }
                } else {
                    AdController.adKeywords.add("device:ram1_2");
                    AdController.optimizeUserWayNum = "ram1_2";
                    // Android 7.x and 8.0 on a 1.2 to 2.2 GB device replace the ram1_2 way number
                    // with ram1_2_lowos8, and both keywords stay in the list.
                    if (Arrays.asList("7.0", "7.1", "7.1.1", "7.1.2", "8.0", "8.0.0").contains(osVersion)) {
                        AdController.adKeywords.add("device:ram1_2_lowos8");
                        AdController.optimizeUserWayNum = "ram1_2_lowos8";
                        AdController.canShowAd = false;
                    }
                }
            } catch (Throwable catch_error) {
                // Any throw during classification, including from AdConfig, marks the device unset
                // and reports the message through a tracking event instead of failing checkDevice.
                AdController.adKeywords.add("device:unset");
                AdController.optimizeUserWayNum = "unset";
                GlDataManager.thinking.eventTracking("s_app_listener_catch", (new ParamsBuilder())
                        .put("s_stage", "check_opt_error")
                        .put("s_catch_msg", catch_error.getMessage())
                        .put("s_catch_code", "2290").build());
            }
        } else {
            // 1.2 GB or less: every flag is turned off and no keyword is added.
            AdController.optimizeUserWayNum = "lowram";
            AdController.isAdShow = false;
            BaseHSApplication.allowAdShow = false;
            BaseHSApplication.allowHeavyFeatures = false;
            AdController.canShowAd = false;
        }
    }

    /**
     * Math.round rounds halves up, so 2.25 becomes 22.5, then 23, giving 2.3.
     */
    private static double roundToTenth(double value) {
        return Math.round(value * 10.0) / 10.0;
    }

    static double getAvailableRamGb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes and dividing by 1024 three times gives GiB; for example,
        // 268,435,456 bytes is 0.25, which rounds to 0.3.
        return roundToTenth(memoryInfo.availMem / 1024.0D / 1024.0D / 1024.0D);
    }

    static double getTotalRamGb(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        // Same conversion on totalMem: 3,113,000,000 bytes is about 2.899, which rounds to 2.9.
        return roundToTenth(memoryInfo.totalMem / 1024.0D / 1024.0D / 1024.0D);
    }

    /**
     * A null context gives false; otherwise only the exact strings 2G, 3G and 4G count as mobile,
     * and any other value from getNetworkState gives false.
     */
    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        } else {
            String networkClass = ActivityUtil.getNetworkState(context);
            boolean isMobile;
            switch (networkClass) {
                case "2G":
                case "3G":
                case "4G":
                    isMobile = true;
                    break;
                default:
                    isMobile = false;
            }

            return isMobile;
        }
    }

    public static boolean isBx1803(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1803");
    }

    public static boolean isBx1902(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1902");
    }

    public static boolean isBx1903(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1903");
    }

    /**
     * Matches the same codes as isEarlyBuild except bx1902.
     */
    public static boolean isBx1803Or1903(String buildCode) {
        return isBx1803(buildCode)
                || isBx1903(buildCode)
                || StringUtils.isEqual(buildCode, "bx2002other")
                || StringUtils.isEqual(buildCode, "bx2003");
    }

    public static boolean isBx1602Group(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1602")
                || StringUtils.isEqual(buildCode, "bx1603");
    }

    /**
     * Lists the same codes as isRewardPriceReportGroup; changing one list without the other makes
     * them differ.
     */
    public static boolean isInterstitialPriceReportGroup(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1102")
                || StringUtils.isEqual(buildCode, "bx1103")
                || StringUtils.isEqual(buildCode, "bx1502")
                || StringUtils.isEqual(buildCode, "bx1503")
                || StringUtils.isEqual(buildCode, "bx1504")
                || StringUtils.isEqual(buildCode, "bx1602")
                || StringUtils.isEqual(buildCode, "bx1603")
                || StringUtils.isEqual(buildCode, "bx0126")
                || StringUtils.isEqual(buildCode, "bx1702")
                || StringUtils.isEqual(buildCode, "bx1703")
                || StringUtils.isEqual(buildCode, "bx1802")
                || StringUtils.isEqual(buildCode, "bx1803")
                || StringUtils.isEqual(buildCode, "bx1902")
                || StringUtils.isEqual(buildCode, "bx1903")
                || StringUtils.isEqual(buildCode, "bx2002other")
                || StringUtils.isEqual(buildCode, "bx2002IIP")
                || StringUtils.isEqual(buildCode, "bx2003");
    }

    public static boolean isRewardPriceReportGroup(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1102")
                || StringUtils.isEqual(buildCode, "bx1103")
                || StringUtils.isEqual(buildCode, "bx1502")
                || StringUtils.isEqual(buildCode, "bx1503")
                || StringUtils.isEqual(buildCode, "bx1504")
                || StringUtils.isEqual(buildCode, "bx1602")
                || StringUtils.isEqual(buildCode, "bx1603")
                || StringUtils.isEqual(buildCode, "bx0126")
                || StringUtils.isEqual(buildCode, "bx1702")
                || StringUtils.isEqual(buildCode, "bx1703")
                || StringUtils.isEqual(buildCode, "bx1802")
                || StringUtils.isEqual(buildCode, "bx1803")
                || StringUtils.isEqual(buildCode, "bx1902")
                || StringUtils.isEqual(buildCode, "bx1903")
                || StringUtils.isEqual(buildCode, "bx2002other")
                || StringUtils.isEqual(buildCode, "bx2002IIP")
                || StringUtils.isEqual(buildCode, "bx2003");
    }

    /**
     * Matches every code isBx1803Or1903 matches, plus bx1902.
     */
    public static boolean isEarlyBuild(String buildCode) {
        return isBx1803(buildCode)
                || isBx1902(buildCode)
                || isBx1903(buildCode)
                || StringUtils.isEqual(buildCode, "bx2002other")
                || StringUtils.isEqual(buildCode, "bx2003");
    }

    public static boolean isBx1502Group(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1502")
                || StringUtils.isEqual(buildCode, "bx1503");
    }

    /**
     * Ten codes; unlike isInterstitialPriceReportGroup, it leaves out bx1102, bx1103, bx0126,
     * bx1702, bx1703, bx1803 and bx2002other.
     */
    public static boolean isBx1502Extended(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1502")
                || StringUtils.isEqual(buildCode, "bx1503")
                || StringUtils.isEqual(buildCode, "bx1504")
                || StringUtils.isEqual(buildCode, "bx1602")
                || StringUtils.isEqual(buildCode, "bx1603")
                || StringUtils.isEqual(buildCode, "bx1802")
                || StringUtils.isEqual(buildCode, "bx1902")
                || StringUtils.isEqual(buildCode, "bx1903")
                || StringUtils.isEqual(buildCode, "bx2003")
                || StringUtils.isEqual(buildCode, "bx2002IIP");
    }

    /**
     * Unlike isInterstitialPriceReportGroup, also includes "bx1402" and "bx1403".
     */
    public static boolean isBx1402Group(String buildCode) {
        return StringUtils.isEqual(buildCode, "bx1102")
                || StringUtils.isEqual(buildCode, "bx1103")
                || StringUtils.isEqual(buildCode, "bx0126")
                || StringUtils.isEqual(buildCode, "bx1402")
                || StringUtils.isEqual(buildCode, "bx1403")
                || StringUtils.isEqual(buildCode, "bx1502")
                || StringUtils.isEqual(buildCode, "bx1503")
                || StringUtils.isEqual(buildCode, "bx1504")
                || StringUtils.isEqual(buildCode, "bx1602")
                || StringUtils.isEqual(buildCode, "bx1603")
                || StringUtils.isEqual(buildCode, "bx1702")
                || StringUtils.isEqual(buildCode, "bx1703")
                || StringUtils.isEqual(buildCode, "bx1802")
                || StringUtils.isEqual(buildCode, "bx1803")
                || StringUtils.isEqual(buildCode, "bx1902")
                || StringUtils.isEqual(buildCode, "bx1903")
                || StringUtils.isEqual(buildCode, "bx2002other")
                || StringUtils.isEqual(buildCode, "bx2002IIP")
                || StringUtils.isEqual(buildCode, "bx2003");
    }
}
