/*
 * Robolectric tests that drive KeywordBridge, the static facade the app calls, in AdMob,
 * ironSource and MAX modes; config(platform) puts the platform name into sizeMode. Every callback
 * lands as a string in events through Recorder and the revenue callback. taken() drains that list,
 * so each assertion sees only what happened since the previous one. SDK work runs on the main
 * looper, so callbacks appear only after idle(). fill() puts the static SDK switches and
 * AdManager's platform back after each test because they persist between tests.
 */
package ads.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.device.ads.DTBAdResponse;
import com.applovin.mediation.ads.MaxAdStandIn;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import ads.manager.AdManager;
import ad.reward.ShowCallback;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.LoadCallback;
import app.ads.max.MaxAdManager;
import app.sysmon.AdConfig;
import com.zaldetec.juggle.ad.almax.type.banner.BannerAdCallback;
import com.zaldetec.juggle.ad.almax.type.banner.BidResult;
import com.zaldetec.juggle.ad.almax.type.banner.MaxBannerAd;

@RunWith(RobolectricTestRunner.class)
public class AdFacadeTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<>();

    /** What the app hands the facade: every callback writes what it was told. */
    private class Recorder implements LoadCallback, ad.reward.LoadCallback, InterstitialCallback, ShowCallback, BannerAdCallback {
        public void onLoaded(AdInfo info) {
            events.add("loaded:" + info.adUnitId);
        }

        public void onLoadFailed(String adUnitId, String message) {
            events.add("loadFailed:" + adUnitId + ":" + message);
        }

        public void onShown(AdInfo info) {
            events.add("shown:" + info.placementId);
        }

        public void onShowFailed(AdInfo info, String message) {
            events.add("showFailed:" + message);
        }

        public void onClicked(AdInfo info) {
            events.add("clicked");
        }

        public void onClosed(AdInfo info) {
            events.add("closed:" + info.networkName);
        }

        /**
         * The rewarded close carries whether the reward was earned, so its entry ends with true or
         * false.
         */
        public void onClosed(AdInfo info, Boolean rewarded) {
            events.add("closed:" + info.networkName + ":" + rewarded);
        }

        /**
         * Banner expand, collapse and display failure are not recorded, so they never show up in
         * events.
         */
        public void onCollapsed(AdInfo info) {
        }

        public void onDisplayFailed(AdInfo info, String message) {
        }

        public void onExpanded(AdInfo info) {
        }
    }

    private final Recorder recorder = new Recorder();
    /**
     * Logs init results and paid revenue. Its onLoaded records nothing, so every "loaded" entry in
     * events comes from Recorder.
     */
    private final RevenueCallback revenue = new RevenueCallback() {
        public void onInitResult(Boolean success, String countryCode) {
            events.add("init:" + success + ":" + countryCode);
        }

        public void onRevenuePaid(AdInfo info) {
            events.add("revenue:" + info.revenue);
        }

        public void onLoaded(AdInfo info) {
        }
    };

    /**
     * The default revenue of 0.001 is what the "revenue:0.001" entries assume, and AdManager goes
     * back to the max platform.
     */
    @After
    public void fill() {
        MobileAds.noFill = false;
        MaxAdManager.loadImmediately = false;
        MaxAdStandIn.revenue = 0.001;
        AdManager.getInstance().platformType = "max";
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Interstitial and rewarded each get a two-unit list of the form "x-a,x-b", while the banner
     * gets a single unit; each test overrides only what it needs.
     */
    private AdInfo config(String platform) {
        AdInfo config = new AdInfo();
        config.sizeMode = platform;
        config.banner.adUnitId = "banner-unit";
        config.interstitial.unit.adUnitId = "inter-a,inter-b";
        config.rewarded.unit.adUnitId = "reward-a,reward-b";
        return config;
    }

    private List<String> taken() {
        List<String> taken = new ArrayList<>(events);
        events.clear();
        return taken;
    }

    @Test
    public void admobPlatformLoadsAndShowsThroughAdMob() {
        Locale.setDefault(Locale.US);
        // The expected "USA" is the three-letter country code of Locale.US, which is set just
        // above.
        KeywordBridge.init(activity, config("admob"), revenue);
        idle();
        assertEquals("[init:true:USA]", taken().toString());
        assertEquals("USA", KeywordBridge.getCountryCode(activity));

        KeywordBridge.RewardedAdFacade.loadRewardedAd(activity, recorder);
        KeywordBridge.RewardedAdFacade.showRewardedAd(activity, recorder);
        idle();
        // Two units were configured, so loading fills both and logs each unit id once. The show
        // call made before idle() logs nothing because no ad had loaded yet.
        assertEquals("[loaded:reward-a, loaded:reward-b]", taken().toString());
        assertTrue(KeywordBridge.isAdReady("reward"));
        KeywordBridge.RewardedAdFacade.showRewardedWithListener("level_end", activity, recorder);
        KeywordBridge.RewardedAdFacade.loadRewardedWithListener("menu", activity, recorder);
        KeywordBridge.RewardedAdFacade.loadRewardedWithListener("menu", activity, recorder);
        idle();
        // showRewardedWithListener shows one of the two loaded ads, and the first
        // loadRewardedWithListener shows the other one. The second loadRewardedWithListener finds
        // none left and reports showFailed. Each show logs shown, revenue, then closed with the
        // reward flag.
        assertEquals("[shown:level_end, revenue:0.001, closed:AdMob:true, shown:menu, revenue:0.001, closed:AdMob:true, showFailed:admob rewarded ad is not ready]", taken().toString());
        assertFalse(KeywordBridge.isAdReady("reward"));

        // A new unit list replaces the configured one; a slot without a unit loads nothing.
        KeywordBridge.setInterAdId("inter-c");
        KeywordBridge.InterstitialAdFacade.loadInterstitialAd(activity, recorder);
        KeywordBridge.InterstitialAdFacade.showInterstitialAd(activity, recorder);
        idle();
        assertEquals("[loaded:inter-c]", taken().toString());
        // loadRewardedWithListener and its interstitial twin both show an ad that is already
        // loaded; this one shows inter-c, and the close has no reward flag because interstitials
        // use the one-argument onClosed.
        KeywordBridge.InterstitialAdFacade.loadInterstitialWithListener("pause", activity, recorder);
        idle();
        assertEquals("[shown:pause, revenue:0.001, closed:AdMob]", taken().toString());

        // The two cache calls around the list change log a single failure, for inter-c, and leave
        // no interstitial ready.
        MobileAds.noFill = true;
        KeywordBridge.InterstitialAdFacade.cacheInterstitialAd(activity, recorder);
        KeywordBridge.setInterAdId("inter-a,inter-b,inter-c");
        KeywordBridge.InterstitialAdFacade.cacheInterstitialAd(activity, recorder);
        idle();
        assertEquals("[loadFailed:inter-c:No fill.]", taken().toString());
        assertFalse(KeywordBridge.isAdReady("inter"));
    }

    @Test
    public void ironSourcePlatformRunsOneAdPerFormatAndItsBanner() {
        AdInfo config = config("ironsource");
        config.adUnitId = "app-key";
        KeywordBridge.init(activity, config, revenue);
        KeywordBridge.InterstitialAdFacade.cacheInterstitialAd(activity, recorder);
        idle();
        assertEquals(2, taken().size());
        KeywordBridge.InterstitialAdFacade.showInterstitialWithListener("home", activity, recorder);
        KeywordBridge.RewardedAdFacade.showRewardedWithListener("home", activity, recorder);
        idle();
        // The interstitial shows after one cache call. The rewarded show fails at once with
        // "Rewarded video not available" because no rewarded load was requested in this test.
        assertEquals("[shown:home, revenue:0.001, closed:ironSource, showFailed:Rewarded video not available]", taken().toString());

        ViewGroup content = activity.findViewById(android.R.id.content);
        int views = content.getChildCount();
        // In this mode the banner is added straight to the activity's content view, and a null
        // callback is accepted.
        KeywordBridge.BannerAdFacade.loadBanner(activity, null);
        idle();
        assertEquals(views + 1, content.getChildCount());
        assertEquals(View.VISIBLE, KeywordBridge.BannerAdFacade.getBannerVisibility());
        KeywordBridge.BannerAdFacade.setBannerVisibility(View.GONE);
        assertEquals(View.GONE, KeywordBridge.BannerAdFacade.getBannerVisibility());
        // Destroying removes the banner view, and visibility then reads GONE while no banner
        // exists.
        KeywordBridge.BannerAdFacade.destroyBanner(activity);
        assertEquals(views, content.getChildCount());
        assertEquals(View.GONE, KeywordBridge.BannerAdFacade.getBannerVisibility());
    }

    @Test
    public void maxPlatformTakesKeywordsAndTheSdkCountry() {
        // Here the country comes from AppLovinSdk.countryCode rather than from the locale, as it
        // does in the AdMob test.
        AppLovinSdk.countryCode = "DE";
        KeywordBridge.init(activity, config("max"), revenue);
        idle();
        assertEquals("DE", KeywordBridge.getCountryCode(activity));
        List<String> keywords = Arrays.asList("level:3", "vip");
        // The keywords end up, in the same order, as the placement ids kept in AdConfig.
        KeywordBridge.setKeywords(activity, keywords);
        assertEquals(keywords, AdConfig.getInstance().getPlacementIds());
    }

    /**
     * Collects the MaxAdView children of the content view so the tests can count the banners
     * attached there.
     */
    private List<MaxAdView> maxBanners() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        List<MaxAdView> banners = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MaxAdView) banners.add((MaxAdView) content.getChildAt(i));
        }
        return banners;
    }

    @Test
    public void maxBannerLoadsAfterTheAmazonBidAndReportsRevenue() {
        AdInfo config = config("max");
        config.banner.bannerSlotId = "slot-1";
        config.banner.refreshSeconds = 20;
        KeywordBridge.init(activity, config, revenue);
        idle();
        taken();
        // loadBanner attaches the view at once, while the load and its revenue are logged only
        // after idle().
        KeywordBridge.BannerAdFacade.loadBanner(activity, recorder);
        assertEquals(1, maxBanners().size());
        idle();
        assertEquals("[loaded:banner-unit, revenue:0.001]", taken().toString());
        MaxAdView view = maxBanners().get(0);
        // The bid response is put on the view as a local extra, and the configured 20 refresh
        // seconds become a string extra.
        assertTrue(view.getLocalExtraParameter("amazon_ad_response") instanceof DTBAdResponse);
        assertEquals("20", view.getExtraParameter("ad_refresh_seconds"));
        // The two corridor values are written to the live banner view under those keys, and the
        // high value is also kept in AdConfig as text.
        MaxBannerAd.getInstance().setPriceCorridors(0.5, 0.1);
        assertEquals("0.5", view.getExtraParameter("mCv4b"));
        assertEquals("0.1", view.getExtraParameter("jC7Fp"));
        assertEquals("0.5", AdConfig.getInstance().getString("banner_corridor_high_value", null));

        KeywordBridge.BannerAdFacade.setBannerVisibility(View.GONE);
        assertEquals(View.GONE, KeywordBridge.BannerAdFacade.getBannerVisibility());
        KeywordBridge.BannerAdFacade.loadBanner(activity, recorder);
        assertEquals(View.VISIBLE, KeywordBridge.BannerAdFacade.getBannerVisibility());
        KeywordBridge.BannerAdFacade.destroyBanner(activity);
        assertEquals(View.GONE, KeywordBridge.BannerAdFacade.getBannerVisibility());

        // Load-immediately: a new banner is attached on its first load, again after a destroy; a
        // banner without revenue (-1) reports none.
        KeywordBridge.BannerAdFacade.setBannerShown(true);
        MaxAdStandIn.revenue = -1;
        // In MAX mode destroyBanner leaves the old MaxAdView in the content view, so the count
        // only grows. The view left from before gives 1 at the start of the loop, and each idle()
        // attaches one more, giving 2 and then 3.
        for (int attached = 2; attached <= 3; attached++) {
            KeywordBridge.BannerAdFacade.loadBanner(activity, recorder);
            assertEquals(attached - 1, maxBanners().size());
            idle();
            assertEquals(attached, maxBanners().size());
            KeywordBridge.BannerAdFacade.destroyBanner(activity);
        }
        // The revenue callback still fires, with 0.0 in place of -1.
        assertEquals("[loaded:banner-unit, revenue:0.0, loaded:banner-unit, revenue:0.0]", taken().toString());

        // Small revenues are held for Firebase; the impression that passes a cent reports the sum.
        AdConfig.getInstance().putLong("s_is_first_open_time", System.currentTimeMillis());
        // The cache starts at 0.0 so that only this loop's revenue adds up.
        AdConfig.getInstance().putString("J_Revenue_Cache", "0.0");
        MaxAdStandIn.revenue = 0.004;
        ShadowLog.clear();
        // Three impressions of 0.004 each are loaded. After two, the cache holds 0.008, which is
        // below a cent. The third brings it to 0.012, and that sum is carried by the single
        // ad_impression event.
        for (int i = 0; i < 3; i++) {
            KeywordBridge.BannerAdFacade.loadBanner(activity, null);
            idle();
            KeywordBridge.BannerAdFacade.destroyBanner(activity);
        }
        List<String> reported = new ArrayList<>();
        // Reported events are read back from the Android log under the FirebaseAnalytics tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("FirebaseAnalytics".equals(item.tag) && item.msg.startsWith("ad_impression {")) reported.add(item.msg);
        }
        assertEquals(1, reported.size());
        assertTrue(reported.get(0), reported.get(0).contains(" value=0.012 "));
    }

    @Test
    public void aBidResultWithDetailsSurvivesSerialization() throws Exception {
        BidResult bid = new BidResult();
        bid.setNum(2);
        bid.setRevenue(0.5);
        // The details are a list of JSONObject, and Android's JSONObject is not Serializable, so
        // this round trip checks that they survive writing and reading anyway.
        bid.setDetails(new ArrayList<>(List.of(new JSONObject().put("network", "amazon").put("price", 0.5))));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bid);
        }
        BidResult copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (BidResult) in.readObject();
        }
        assertEquals(2, copy.getNum());
        assertEquals(0.5, copy.getRevenue(), 0);
        assertEquals("{\"network\":\"amazon\",\"price\":0.5}", copy.getDetails().get(0).toString());
    }
}
