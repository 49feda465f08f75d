/*
 * Checks how MaxAdManager spreads loads and shows over its MAX slots: three interstitial slots
 * (Orn, One, Two) and two rewarded slots (pa, rone). MaxAdStandIn's static fields set fill,
 * revenue, network, clicks and latency. setUp gives every slot a fresh singleton, sets the unit
 * lists and initializes the manager. Each callback appends a short string to events, so tests
 * assert on the exact order of loads, failures, shows, clicks, revenue and closes. Time advances
 * by idling Robolectric's main looper, which runs the delayed timeouts and retries.
 */
package app.ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.applovin.mediation.ads.MaxAdStandIn;
import com.applovin.sdk.AppLovinSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ad.config.AdInfo;
import ad.platform.RevenueCallback;
import ad.reward.MaxRewardAdManager;
import ad.reward.MaxRewardAdManager2;
import ad.reward.ShowCallback;
import ads.max.interstitial.InterstitialAdManager;
import ads.max.interstitial.InterstitialCallback;
import ads.max.interstitial.InterstitialManager;
import ads.max.interstitial.LoadCallback;
import ads.max.interstitial.MaxInterstitialManager;
import app.ad.metrics.AdController;
import app.ad.metrics.WaterfallReporter;
import app.sysmon.AdConfig;

/** The MAX slots as MaxAdManager joins them, over the AppLovin stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MaxAdManagerTest {
    /**
     * Every callback below writes here; index 0 holds the init result added in setUp, so most
     * tests read from index 1.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private AdInfo config;
    private MaxAdManager max;

    private final LoadCallback interLoad = new LoadCallback() {
        public void onLoaded(AdInfo info) { events.add("loaded:" + info.adUnitId); }
        public void onLoadFailed(String unit, String message) { events.add("failed:" + unit + ":" + message); }
    };
    private final ad.reward.LoadCallback rewardLoad = new ad.reward.LoadCallback() {
        public void onLoaded(AdInfo info) { events.add("loaded:" + info.adUnitId); }
        public void onLoadFailed(String unit, String message) { events.add("failed:" + unit + ":" + message); }
    };
    private final InterstitialCallback interShow = new InterstitialCallback() {
        public void onShown(AdInfo info) { events.add("shown:" + info.adUnitId); }
        public void onShowFailed(AdInfo info, String message) { events.add("showFailed:" + info.adUnitId); }
        public void onClicked(AdInfo info) { events.add("clicked:" + info.adUnitId); }
        public void onClosed(AdInfo info) { events.add("closed:" + info.adUnitId); }
    };
    private final ShowCallback rewardShow = new ShowCallback() {
        public void onShown(AdInfo info) { events.add("shown:" + info.adUnitId); }
        public void onShowFailed(AdInfo info, String message) { events.add("showFailed:" + info.adUnitId); }
        public void onClicked(AdInfo info) { events.add("clicked:" + info.adUnitId); }
        public void onClosed(AdInfo info, Boolean rewarded) { events.add("closed:" + info.adUnitId + ":" + rewarded); }
    };

    @Before
    public void setUp() throws Exception {
        // Must run before init, so the manager being set up is the fresh instance and not one left
        // by an earlier test.
        renewSlots();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        config = new AdInfo();
        config.banner.adUnitId = "banner";
        // Comma-separated lists: position 0 feeds the first slot, 1 the second, 2 the third, as
        // the loaded:orn, loaded:one and loaded:two events show.
        config.interstitial.unit.adUnitId = "orn,one,two";
        config.interstitial.unit.backupAdUnitId = null;
        config.interstitial.unit.overridden = false;
        config.rewarded.unit.adUnitId = "pa,rone";
        config.rewarded.unit.backupAdUnitId = null;
        config.rewarded.unit.overridden = false;
        // The init callback reports this country, as the first event init:true:DE shows.
        AppLovinSdk.countryCode = "DE";
        max = MaxAdManager.getInstance();
        max.init(activity, config, new RevenueCallback() {
            public void onInitResult(Boolean success, String country) { events.add("init:" + success + ":" + country); }
            public void onRevenuePaid(AdInfo info) { events.add("revenue:" + info.adUnitId + ":" + info.revenue); }
            public void onLoaded(AdInfo info) { }
        });
        // Lets the init work queued on the main looper finish, so events holds the init result
        // before any test body runs.
        idle();
    }

    /** Gives MaxAdManager and each slot a fresh instance, as a new process would, and resets the stand-in. */
    public static void renewSlots() throws Exception {
        // Each listed class keeps its singleton in a static field of one of its nested classes.
        // The loop replaces every static field whose type is the class itself with an instance
        // from the no-argument constructor, made accessible in case it is private. A class without
        // a declared no-argument constructor makes getDeclaredConstructor throw, so a slot class
        // added to this array must follow the same pattern.
        for (Class<?> type : new Class<?>[]{MaxAdManager.class, MaxRewardAdManager.class, MaxRewardAdManager2.class,
                InterstitialAdManager.class, InterstitialManager.class, MaxInterstitialManager.class}) {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (Class<?> holder : type.getDeclaredClasses()) {
                for (Field field : holder.getDeclaredFields()) {
                    if (field.getType() == type && Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(null, constructor.newInstance());
                    }
                }
            }
        }
        // MaxAdStandIn settings are static as well; these give a fill at 0.001 revenue from
        // network AppLovin, with no automatic click and an immediate answer.
        MaxAdStandIn.noFill = false;
        MaxAdStandIn.revenue = 0.001;
        MaxAdStandIn.networkName = "AppLovin";
        MaxAdStandIn.clickOnShow = false;
        MaxAdStandIn.latencyMillis = 0;
        AdController.setOrnAndOneInterstitialEnabled(false);
        AdController.setPaRewardEnabled(false);
        // Clears the SDK's B2B and auto-retry exclusions, so assertions on those extras see only
        // what the current test set.
        AppLovinSdk.getInstance(RuntimeEnvironment.getApplication()).getSettings().getExtraParameters().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The Firebase ad_impression lines logged since the last ShadowLog.clear(). */
    private static List<String> firebaseImpressions() {
        // Filters Robolectric's captured log by tag and prefix, so other FirebaseAnalytics lines
        // are ignored.
        List<String> reported = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.startsWith("ad_impression {")) reported.add(item.msg);
        }
        return reported;
    }

    @Test
    public void eachSlotLoadsItsOwnUnitOneRequestAtATime() {
        assertEquals("init:true:DE", events.get(0));
        MaxAdStandIn.revenue = 0.002;
        max.loadInterstitialOrn(activity, interLoad);
        // This call arrives while the first request is still open, so it fails at once with
        // jsdk=10031 instead of sending another request.
        max.loadInterstitialOrn(activity, interLoad);
        assertTrue(events.get(1).startsWith("failed:orn:jsdk=10031"));
        idle();
        max.loadInterstitialOne(activity, interLoad);
        max.loadInterstitialTwo(activity, interLoad);
        max.loadRewardedOrn(activity, rewardLoad);
        max.loadRewardedOne(activity, rewardLoad);
        idle();
        assertEquals(List.of("loaded:orn", "loaded:one", "loaded:two", "loaded:pa", "loaded:rone"), events.subList(2, 7));
        assertTrue(max.isAdReady("inter"));
        assertTrue(max.isAdReady("reward"));
        // An impression revenue of 0.002 reads as an eCPM of 2.0, since eCPM is per thousand
        // impressions; both checked slots loaded at that revenue.
        assertEquals(2.0, MaxInterstitialManager.getInstance().getEcpm(), 1e-9);
        assertEquals(2.0, MaxRewardAdManager2.getInstance().getEcpm(), 1e-9);
        // A loaded slot answers at once, without a new request.
        MaxAdStandIn last = MaxAdStandIn.lastRequest;
        max.loadRewardedOne(activity, rewardLoad);
        assertTrue(events.get(7).startsWith("loaded:"));
        assertEquals(last, MaxAdStandIn.lastRequest);
        // The secondary rewarded unit is kept out of the SDK's B2B demand.
        assertEquals("rone", AppLovinSdk.getInstance(activity).getSettings().getExtraParameters().get("disable_b2b_ad_unit_ids"));
    }

    @Test
    public void aLoadWithoutAnswerTimesOutAfter65Seconds() {
        // 70 s of latency is longer than the 65 s timeout, so the timeout fires before any answer.
        MaxAdStandIn.latencyMillis = 70_000;
        max.loadRewardedOrn(activity, rewardLoad);
        idleFor(Duration.ofSeconds(64));
        // At 64 s only the init event exists; the failure must arrive exactly at 65 s.
        assertEquals(1, events.size());
        idleFor(Duration.ofSeconds(1));
        assertEquals("failed:pa:jsdk=20041 max request timeout!!! time is 65s", events.get(1));
        // The slot takes a new load at once.
        max.loadRewardedOrn(activity, rewardLoad);
        // No event is added at once, so the second load was taken as a new request and not refused
        // as one already in flight.
        assertEquals(2, events.size());
        idleFor(Duration.ofSeconds(10));
        assertEquals("loaded:pa", events.get(2));
    }

    @Test
    public void threeNoFillsInARowBlockTheSlotFor30Minutes() throws Exception {
        MaxAdStandIn.noFill = true;
        for (int i = 0; i < 3; i++) {
            max.loadInterstitialOne(activity, interLoad);
            idle();
        }
        // Each of the three loads failed with No fill; events 1 to 3 hold them, so index 3 is the
        // third.
        assertEquals("failed:one:No fill", events.get(3));
        max.loadInterstitialOne(activity, interLoad);
        // The fourth load is refused without a request, with jsdk=10021, because three no-fills in
        // a row block the slot.
        assertTrue(events.get(4).startsWith("failed:one:jsdk=10021"));
        MaxAdStandIn.noFill = false;
        Field blockStart = InterstitialManager.class.getDeclaredField("lastNoFillTime");
        blockStart.setAccessible(true);
        // Moves the block start 29 minutes back by reflection instead of waiting; 29 is under the
        // 30-minute block, so the load is still refused.
        blockStart.setLong(InterstitialManager.getInstance(), System.currentTimeMillis() - 29 * 60_000);
        max.loadInterstitialOne(activity, interLoad);
        assertTrue(events.get(5).startsWith("failed:one:jsdk=10021"));
        // At 30 minutes the block is over and the load reaches the network again.
        blockStart.setLong(InterstitialManager.getInstance(), System.currentTimeMillis() - 30 * 60_000);
        max.loadInterstitialOne(activity, interLoad);
        idle();
        assertEquals("loaded:one", events.get(6));
    }

    @Test
    public void aFailedLoadIsRetriedAfterItsBackoff() {
        MaxAdStandIn.noFill = true;
        max.loadInterstitialOrn(activity, interLoad);
        idle();
        MaxAdStandIn.noFill = false;
        // 1900 ms after the failure no retry has run; the next 100 ms reach the 2 s backoff and
        // the retried load fills.
        idleFor(Duration.ofMillis(1900));
        assertFalse(max.isAdReady("inter"));
        idleFor(Duration.ofMillis(100));
        assertTrue(max.isAdReady("inter"));
        assertEquals(List.of("failed:orn:No fill", "loaded:orn"), events.subList(1, 3));
    }

    @Test
    public void aFailedRewardedLoadIsRetriedAfterItsBackoff() {
        MaxAdStandIn.noFill = true;
        max.loadRewardedOrn(activity, rewardLoad);
        max.loadRewardedOne(activity, rewardLoad);
        idle();
        MaxAdStandIn.noFill = false;
        // Both rewarded slots retry after the same 2 s, so both failures come before both
        // successful loads.
        idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("failed:pa:No fill", "failed:rone:No fill", "loaded:pa", "loaded:rone"), events.subList(1, 5));
        assertTrue(max.isAdReady("reward"));
        assertTrue(MaxRewardAdManager.getInstance().isReady());
    }

    @Test
    public void rewardedRevenueHeldForFirebaseIsReportedOnceItReachesACent() {
        AdConfig adConfig = AdConfig.getInstance();
        adConfig.putLong("s_is_first_open_time", System.currentTimeMillis());
        // The held sum starts from zero, so the cent threshold below is reached by this test's
        // impressions alone.
        adConfig.putString("J_Revenue_Cache", "0.0");
        MaxAdStandIn.revenue = 0.004;
        // Clears captured logs so firebaseImpressions sees only this test's lines.
        ShadowLog.clear();
        // Impressions alternate between the two rewarded slots; the third and the sixth pass a cent.
        for (int i = 0; i < 3; i++) {
            max.loadRewardedOrn(activity, rewardLoad);
            max.loadRewardedOne(activity, rewardLoad);
            idle();
            // Each pass shows one rewarded ad through the manager and one directly through
            // MaxRewardAdManager, giving two impressions of 0.004 per pass.
            max.showRewarded("s", activity, rewardShow);
            idle();
            MaxRewardAdManager.getInstance().show("s", activity, config, rewardShow, null);
            idle();
        }
        List<String> reported = firebaseImpressions();
        // Six impressions of 0.004: the held sum reaches 0.012 at the third and again at the
        // sixth, giving two reports of 0.012 and an empty cache at the end.
        assertEquals(2, reported.size());
        assertTrue(reported.get(0), reported.get(0).contains(" ad_unit_name=pa ") && reported.get(0).contains(" value=0.012 "));
        assertTrue(reported.get(1), reported.get(1).contains(" ad_unit_name=rone ") && reported.get(1).contains(" value=0.012 "));
        assertEquals("0.0", adConfig.getString("J_Revenue_Cache", ""));
        // Unknown revenue (-1) leaves the cache as it was.
        MaxAdStandIn.revenue = -1;
        max.loadRewardedOrn(activity, rewardLoad);
        max.loadRewardedOne(activity, rewardLoad);
        idle();
        max.showRewarded("s", activity, rewardShow);
        MaxRewardAdManager.getInstance().show("s", activity, config, rewardShow, null);
        idle();
        assertEquals("0.0", adConfig.getString("J_Revenue_Cache", ""));
    }

    @Test
    public void showBestPicksTheHighestEcpmAndReportsTheShow() {
        max.loadInterstitialOrn(activity, interLoad);
        max.loadRewardedOrn(activity, rewardLoad);
        idle();
        // The One and rone slots load at 0.003, above the 0.001 of the Orn and pa slots loaded
        // before them.
        MaxAdStandIn.revenue = 0.003;
        max.loadInterstitialOne(activity, interLoad);
        max.loadRewardedOne(activity, rewardLoad);
        idle();
        events.clear();
        // With clickOnShow each show produces a click, so the expected order is shown, clicked,
        // revenue, closed.
        MaxAdStandIn.clickOnShow = true;
        max.showBestInterstitial("level_end", activity, interShow);
        idle();
        assertEquals(List.of("shown:one", "clicked:one", "revenue:one:0.003", "closed:one"), events);
        // Revenues 0.003 and 0.001 read as eCPMs 3.0 and 1.0, joined highest first with ">".
        assertEquals("3.0>1.0", max.getEcpmRankString());
        events.clear();
        max.showBestRewarded("revive", activity, rewardShow);
        idle();
        // closed:rone:true means the rewarded close reported the reward as earned.
        assertEquals(List.of("shown:rone", "clicked:rone", "revenue:rone:0.003", "closed:rone:true"), events);
        // The One slot is spent: a show there fails at once.
        events.clear();
        InterstitialManager.getInstance().show("level_end", activity, config, interShow, null);
        assertEquals(List.of("showFailed:one"), events);
    }

    @Test
    public void anAdMobClickSwitchesTheRewardedSlotToItsBackupUnits() {
        // Backup units are set only here, and the click below comes from a network named AdMob.
        config.rewarded.unit.backupAdUnitId = "bpa,brone";
        MaxAdStandIn.networkName = "AdMob";
        MaxAdStandIn.clickOnShow = true;
        max.loadRewardedOrn(activity, rewardLoad);
        idle();
        max.showRewarded("revive", activity, rewardShow);
        idle();
        // The unit list is replaced by the backup list in the shared config object itself.
        assertEquals("bpa,brone", config.rewarded.unit.adUnitId);
        max.loadRewardedOrn(activity, rewardLoad);
        // The next Orn rewarded load takes position 0 of the new list, bpa.
        assertEquals("bpa", MaxAdStandIn.lastRequest.getAdUnitId());
    }

    @Test
    public void corridorsGoToTheSlotOfTheirUnitAndComeBackOnANewAdObject() {
        // Both switches are on only in this test; renewSlots turns them off again for the others.
        AdController.setOrnAndOneInterstitialEnabled(true);
        AdController.setPaRewardEnabled(true);
        max.loadInterstitialOrn(activity, interLoad);
        idle();
        MaxAdStandIn ornAd = MaxAdStandIn.lastRequest;
        AdController.setOrnInterstitialCorridors("one", 9.0, 3.0);
        // Corridors for unit one leave the Orn ad object untouched.
        assertNull(ornAd.getExtraParameter("mCv4b"));
        AdController.setOrnInterstitialCorridors("orn", 5.0, 1.0);
        // Corridors aimed at orn set both extra parameters: 5.0 as "mCv4b" and 1.0 as "jC7Fp".
        assertEquals("5.0", ornAd.getExtraParameter("mCv4b"));
        assertEquals("1.0", ornAd.getExtraParameter("jC7Fp"));
        max.loadRewardedOne(activity, rewardLoad);
        idle();
        MaxAdStandIn roneAd = MaxAdStandIn.lastRequest;
        AdController.setPaAndOneRewardCorridors("rone", 4.0, 2.0);
        // The rewarded corridor call reaches the slot whose unit is rone.
        assertEquals("4.0", roneAd.getExtraParameter("mCv4b"));
        // A new unit id recreates the ad object, which gets the stored high corridor again.
        max.showInterstitial("level_end", activity, interShow);
        idle();
        // Changing the unit list makes the next load build a new ad object for orn2.
        max.setInterstitialAdUnitId("orn2,one2,two2");
        max.loadInterstitialOrn(activity, interLoad);
        MaxAdStandIn newAd = MaxAdStandIn.lastRequest;
        assertEquals("orn2", newAd.getAdUnitId());
        assertEquals("5.0", newAd.getExtraParameter("mCv4b"));
        // The new ad object carries the stored 5.0 again but no "jC7Fp" value, and setting ids
        // this way leaves overridden false.
        assertNull(newAd.getExtraParameter("jC7Fp"));
        assertFalse(config.interstitial.unit.overridden);
    }

    @Test
    public void impressionRevenueIsHeldForFirebaseUntilItReachesACent() {
        AdConfig adConfig = AdConfig.getInstance();
        adConfig.putLong("s_is_first_open_time", System.currentTimeMillis());
        adConfig.putString("J_Revenue_Cache", "0.0");
        MaxAdStandIn.revenue = 0.004;
        for (int i = 0; i < 3; i++) {
            max.loadInterstitialOrn(activity, interLoad);
            idle();
            max.showInterstitial("s", activity, interShow);
            idle();
            // After two impressions 0.004 + 0.004 = 0.008 is still under a cent and stays cached;
            // the third brings 0.012, which is sent, and the cache is back to 0.0.
            if (i == 1) assertEquals(0.008, Double.parseDouble(adConfig.getString("J_Revenue_Cache", "")), 1e-9);
        }
        assertEquals("0.0", adConfig.getString("J_Revenue_Cache", ""));
        // The revenue callback fires for every impression, whether its sum is held or sent.
        assertEquals(3, events.stream().filter(e -> e.startsWith("revenue:orn:0.004")).count());
        // Unknown revenue (-1) reaches no revenue tracker.
        MaxAdStandIn.revenue = -1;
        max.loadInterstitialOrn(activity, interLoad);
        idle();
        max.showInterstitial("s", activity, interShow);
        idle();
        assertEquals("0.0", adConfig.getString("J_Revenue_Cache", ""));
    }

    @Test
    public void theWaterfallIsReportedOnlyForInstallsSampledIn() {
        AdConfig adConfig = AdConfig.getInstance();
        WaterfallReporter.reportType = -1;
        // Both the static reportType and its stored copy start at -1; with a probability of "0"
        // the next load leaves them there.
        adConfig.putInt("key_local_is_report_type", -1);
        adConfig.putString("key_local_waterfall_probability", "0");
        max.loadInterstitialTwo(activity, interLoad);
        idle();
        assertEquals(-1, WaterfallReporter.reportType);
        // With "100" the next load samples the install in: reportType becomes 1 and is stored as
        // well.
        adConfig.putString("key_local_waterfall_probability", "100");
        max.loadRewardedOrn(activity, rewardLoad);
        idle();
        assertEquals(1, WaterfallReporter.reportType);
        assertEquals(1, adConfig.getInt("key_local_is_report_type", -1));
    }

    @Test
    public void firebaseGetsTheHeldRevenueOfEachSlotOnceItReachesACent() {
        AdConfig adConfig = AdConfig.getInstance();
        adConfig.putLong("s_is_first_open_time", System.currentTimeMillis());
        adConfig.putString("J_Revenue_Cache", "0.0");
        max.setInterTripleCacheEnabled(true);
        MaxAdStandIn.revenue = 0.004;
        ShadowLog.clear();
        // Three load-and-show rounds on Orn, then three on One, then three on Two, each at 0.004.
        for (int i = 0; i < 9; i++) {
            if (i < 3) max.loadInterstitialOrn(activity, interLoad);
            else if (i < 6) max.loadInterstitialOne(activity, interLoad);
            else max.loadInterstitialTwo(activity, interLoad);
            idle();
            max.showBestInterstitial("s", activity, interShow);
            idle();
        }
        List<Double> values = new ArrayList<>();
        for (String msg : firebaseImpressions()) {
            // Pulls the number after " value=" out of each logged line.
            values.add(Double.parseDouble(msg.replaceAll(".* value=([^ ]+) .*", "$1")));
        }
        // Each slot's third impression brings the held sum to 0.012, and that sum is sent.
        assertEquals(3, values.size());
        for (double value : values) assertEquals(0.012, value, 1e-9);
        // Unknown revenue (-1) on the Two slot is held nowhere.
        MaxAdStandIn.revenue = -1;
        max.loadInterstitialTwo(activity, interLoad);
        idle();
        max.showBestInterstitial("s", activity, interShow);
        idle();
        assertEquals("0.0", adConfig.getString("J_Revenue_Cache", ""));
    }

    @Test
    public void aShowDuringALoadLeavesTheLoadItsTimeout() {
        MaxAdStandIn.latencyMillis = 70_000;
        max.loadInterstitialOrn(activity, interLoad);
        max.loadInterstitialOne(activity, interLoad);
        max.loadInterstitialTwo(activity, interLoad);
        // All three interstitial loads are still open when each slot is asked to show, so every
        // show fails at once while its load keeps running.
        MaxInterstitialManager.getInstance().show("s", activity, config, interShow, null);
        InterstitialManager.getInstance().show("s", activity, config, interShow, null);
        InterstitialAdManager.getInstance().show("s", activity, config, interShow, null);
        idleFor(Duration.ofSeconds(65));
        // At 65 s all three loads time out in slot order, with jsdk=10041 for interstitials where
        // the rewarded timeout uses 20041.
        String timeout = ":jsdk=10041 max request timeout!!! time is 65s";
        assertEquals(List.of("showFailed:orn", "showFailed:one", "showFailed:two",
                "failed:orn" + timeout, "failed:one" + timeout, "failed:two" + timeout), events.subList(1, 7));
        // Each slot takes a new load.
        max.loadInterstitialOrn(activity, interLoad);
        max.loadInterstitialOne(activity, interLoad);
        max.loadInterstitialTwo(activity, interLoad);
        // Still seven events: with 70 s latency no new load answers at once, and none is refused
        // as already in flight.
        assertEquals(7, events.size());
    }

    @Test
    public void theFifthBxplan10aShowChecksTheWayEvenWhenItsAdIsReady() {
        AdConfig adConfig = AdConfig.getInstance();
        for (int slot = 0; slot < 3; slot++) {
            // An action count of 4 makes this show the fifth; a ready count of 0 and the way "n"
            // give each slot the same starting point.
            adConfig.putInt("s_ad_actionnum", 4);
            adConfig.putInt("s_ad_readynum", 0);
            adConfig.putString("s_ad_numway", "n");
            if (slot == 0) {
                max.loadInterstitialOrn(activity, interLoad);
                // Each slot keeps its plan name in its own field: abPlan, planType or planTag.
                MaxInterstitialManager.getInstance().abPlan = "bxplan10a";
            } else if (slot == 1) {
                max.loadInterstitialOne(activity, interLoad);
                InterstitialManager.getInstance().planType = "bxplan10a";
            } else {
                max.loadInterstitialTwo(activity, interLoad);
                InterstitialAdManager.getInstance().planTag = "bxplan10a";
            }
            idle();
            max.setInterTripleCacheEnabled(true);
            max.showBestInterstitial("s", activity, interShow);
            idle();
            // One ready show of five is under three: the way switches and both counters restart.
            assertEquals("s_ad1005_A", adConfig.getString("s_ad_numway", ""));
            assertEquals(0, adConfig.getInt("s_ad_actionnum", -1));
            assertEquals(0, adConfig.getInt("s_ad_readynum", -1));
        }
    }
}
