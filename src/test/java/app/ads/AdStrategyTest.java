/*
 * Drives AdStrategy's A/B entry points and DeviceConfigHelper's device check, then asserts on the
 * static fields of AdController, BaseHSApplication, TestFlags and AdConfig that those calls write.
 * All of that state is static and outlives a test. So setUp rebuilds the MAX slots through
 * MaxAdManagerTest.renewSlots and puts the switches back to known values before each test. A test
 * that changes a further static, such as the SDK country, restores it itself.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.applovin.mediation.ads.MaxAdStandIn;
import com.applovin.sdk.AppLovinSdk;

import org.cocos2dx.javascript.AdController;
import org.cocos2dx.javascript.BaseHSApplication;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Map;

import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import app.ads.max.MaxAdManager;
import app.ads.max.MaxAdManagerTest;
import app.sysmon.AdConfig;
import stats.TestFlags;

/** The A/B ad strategy and the device triage, on the statics the app shell reads. */
@RunWith(RobolectricTestRunner.class)
public class AdStrategyTest {
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Fresh slot singletons and cleared SDK extra parameters, so units and extras set by an
        // earlier test cannot leak into the assertions below.
        MaxAdManagerTest.renewSlots();
        context = RuntimeEnvironment.getApplication();
        AdController.testGroup = "";
        AdController.isAdShow = true;
        AdController.canShowAd = true;
        AdController.stage = "normal";
        AdController.adKeywords = new ArrayList<>();
        AdController.extraKeywords = new ArrayList<>();
        // Comma-separated unit lists; the first test expects them joined in this order,
        // interstitial then rewarded then banner, into one SDK extra.
        AdController.maxInterstitialId = "i0,i1,i2";
        AdController.maxRewardId = "r0,r1";
        AdController.maxBannerId = "b0";
        BaseHSApplication.allowAdShow = true;
        TestFlags.applyTestGroup("");
        app.ad.metrics.AdController.setOrnAndOneInterstitialEnabled(false);
        app.ad.metrics.AdController.setPaRewardEnabled(false);
        // A zero ANR count means the triage reacts only to the count a test sets itself.
        AdConfig.getInstance().putInt("anr_times", 0);
    }

    @Test
    public void aServerConfigSetsTheGroupItsSwitchesAndTheSdkUnits() throws Exception {
        // With group bx1803 the test expects the group stored as given, the test flags and both
        // metric switches on, every configured unit excluded from B2B demand, and auto-retry off
        // for all three formats.
        AdStrategy.onConfigReceived(null, new JSONObject("{\"abtest\":\"bx1803\",\"is_first\":0}"));
        assertEquals("bx1803", AdController.testGroup);
        assertTrue(TestFlags.isEnabled());
        assertTrue(app.ad.metrics.AdController.getOrnInterstitialEnabled());
        assertTrue(app.ad.metrics.AdController.getPaRewardEnabled());
        Map<String, String> extras = AppLovinSdk.getInstance(context).getSettings().getExtraParameters();
        assertEquals("i0,i1,i2,r0,r1,b0", extras.get("disable_b2b_ad_unit_ids"));
        assertEquals("BANNER,INTER,REWARDED", extras.get("disable_auto_retry_ad_formats"));
    }

    @Test
    public void withoutACountryTheGroupWaitsForTheSdkCountry() throws Exception {
        // With the stored country "n" and an empty SDK country no country is known, so the raw
        // group is kept; once configForCountry supplies "PH" the group becomes the country variant
        // and the test flags go off.
        AdConfig.getInstance().putString("hs_country_code", "n");
        AppLovinSdk.countryCode = "";
        AdStrategy.onConfigReceived(null, new JSONObject("{\"abtest\":\"bx2002other\",\"is_first\":0}"));
        assertEquals("bx2002other", AdController.testGroup);
        AdStrategy.configForCountry(null, "PH");
        assertEquals("bx2002IIP", AdController.testGroup);
        assertFalse(TestFlags.isEnabled());
        // The SDK country is static; restoring it keeps later tests from running without one.
        AppLovinSdk.countryCode = "US";
    }

    @Test
    public void anImpressionRaisesTheFloorOfTheSlotItCameFromAndRetagsBanners() {
        MaxAdManager max = MaxAdManager.getInstance();
        AdInfo config = new AdInfo();
        config.rewarded.unit.adUnitId = "pa,rone";
        max.init(null, config, new RevenueCallback() {
            public void onInitResult(Boolean success, String country) { }
            public void onRevenuePaid(AdInfo info) { }
            public void onLoaded(AdInfo info) { }
        });
        max.loadRewardedOrn(null, null);
        // lastRequest is read right after each load call, so each variable holds the ad object of
        // the slot just loaded, before idling lets the loads finish.
        MaxAdStandIn paAd = MaxAdStandIn.lastRequest;
        max.loadRewardedOne(null, null);
        MaxAdStandIn roneAd = MaxAdStandIn.lastRequest;
        shadowOf(Looper.getMainLooper()).idle();
        AdController.testGroup = "bx1903";
        AdInfo shown = new AdInfo();
        shown.adType = AdInfo.AdType.rewardAd;
        shown.adUnitId = "pa";
        shown.revenue = 0.002;
        // Under bx1903, a 0.002 rewarded impression from unit pa must give the pa ad object an
        // "mCv4b" value of 6.0.
        AdStrategy.dispatchByAbTest(null, shown);
        assertEquals("6.0", paAd.getExtraParameter("mCv4b"));
        // bx1703 prices only the primary slot, not the secondary one as bx1802 does.
        AdController.testGroup = "bx1703";
        shown.adUnitId = "rone";
        AdStrategy.dispatchByAbTest(null, shown);
        assertEquals(null, roneAd.getExtraParameter("mCv4b"));

        AdController.testGroup = "bx0727";
        AdController.isAdShow = true;
        // Emptied first, so a non-empty tag afterwards proves the banner dispatch under bx0727
        // wrote it, and the same tag must be persisted as bannerKeyword.
        AdController.sessionTag = "";
        AdInfo banner = new AdInfo();
        banner.adType = AdInfo.AdType.bannerAd;
        banner.revenue = 0.00035;
        AdStrategy.dispatchByAbTest(null, banner);
        assertFalse(AdController.sessionTag.isEmpty());
        assertEquals(AdController.sessionTag, AdConfig.getInstance().getString("bannerKeyword", ""));
    }

    @Test
    public void deviceTriageTurnsAdsOffForWeakDevicesAndRepeatedAnrs() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4L << 30 is 4 GiB (4,294,967,296 bytes) total and 2L << 30 is 2 GiB free; the memory
        // stays fixed while only the model changes.
        memory.totalMem = 4L << 30;
        memory.availMem = 2L << 30;
        shadowOf(manager).setMemoryInfo(memory);
        ShadowBuild.setModel("Pixel 8");
        DeviceConfigHelper.checkDevice(context);
        assertTrue(AdController.adKeywords.contains("device:normal"));
        assertTrue(AdController.isAdShow);

        ShadowBuild.setModel("Redmi 7");
        DeviceConfigHelper.checkDevice(context);
        assertEquals("line8", AdController.optimizeUserWayNum);
        assertFalse(AdController.isAdShow);
        assertFalse(BaseHSApplication.allowAdShow);

        // Turned back on so that the next assertion shows the ANR count, not the weak model,
        // switched ads off.
        AdController.isAdShow = true;
        ShadowBuild.setModel("Pixel 8");
        // Five recorded ANRs on a normal model must move the stage to runanr_more_5 and switch ads
        // off.
        AdConfig.getInstance().putInt("anr_times", 5);
        DeviceConfigHelper.checkDevice(context);
        assertEquals("runanr_more_5", AdController.stage);
        assertFalse(AdController.isAdShow);
    }
}
