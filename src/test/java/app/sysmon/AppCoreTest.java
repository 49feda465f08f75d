/*
 * Robolectric tests for the app's process-wide helpers: the AdConfig key-value store and its init,
 * ActivityUtil's device and app description, CrashHandler's uncaught-exception guard,
 * ResourceMonitor sampling, TimeUtils day counting, LayerTestUtils group assignment and
 * DayValueTracker. AdConfig and AppContextProvider keep static state, so restartProcess wipes it
 * after every test. freshConfig builds a new AdConfig on top of that wipe, which lets one test
 * imitate two process starts. Tests that read the first-open time or the layer key reset the state
 * first and then reach the store through AdConfig.getInstance().
 */
package app.sysmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import app.ads.BuildVersionChecks;
import com.hs.csr.DayValueTracker;

import org.cocos2dx.javascript.LayerTestUtils;
import org.cocos2dx.javascript.TimeUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class AppCoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Forgets the process-wide state, as a process start does. */
    @After
    public void restartProcess() throws Exception {
        // Both fields are static, hence the null receiver. initialized goes back to false and the
        // cached appContext back to null, so a later test cannot pick up the setup or Application
        // of an earlier one.
        Field initialized = AdConfig.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        initialized.setBoolean(null, false);
        Field context = AppContextProvider.class.getDeclaredField("appContext");
        context.setAccessible(true);
        context.set(null, null);
    }

    /** A new AdConfig after a process start: nothing initialised, nothing cached. */
    private AdConfig freshConfig() throws Exception {
        // The wipe must run before the constructor, so the new instance starts with no initialised
        // flag and no cached context. setAccessible lets the test call the constructor whatever
        // its visibility.
        restartProcess();
        Constructor<AdConfig> constructor = AdConfig.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    @Test
    public void settingsOutliveANewAdConfig() throws Exception {
        AdConfig config = freshConfig();
        config.init(app);
        // On a store with nothing saved, the ab-retry flag reads as "n". It is then set to "y" so
        // the second instance can show that the write was kept.
        assertEquals("n", config.getAbRetry());
        config.setAbRetry("y");
        config.putString("country", "FR");
        // A null string is accepted. The second instance reads it back as "" rather than the
        // default "x", so null is kept as an empty value, not as a missing key.
        config.putString("empty", null);
        config.putInt("level", 7);
        config.putLong("s_is_first_open_time", 123L);
        config.putBoolean("sound", true);
        // getStorage() exposes the backing store; a key written there directly is read back
        // through the same store after the restart.
        config.getStorage().putString("is_open_datatester", "0");

        // A second wiped instance holds nothing in memory, so every value read below has to come
        // from what the first instance persisted.
        AdConfig again = freshConfig();
        again.init(app);
        assertEquals("y", again.getAbRetry());
        assertEquals("FR", again.getString("country", ""));
        assertEquals("", again.getString("empty", "x"));
        assertEquals("dflt", again.getString("missing", "dflt"));
        assertEquals(7, again.getInt("level", 0));
        assertEquals(123L, again.getLong("s_is_first_open_time", 1L));
        assertTrue(again.getBoolean("sound", false));
        assertEquals("0", again.getStorage().getString("is_open_datatester", "1"));
        // MMKV was the backend: the plain J_AD preferences stay empty.
        assertTrue(app.getSharedPreferences("J_AD", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void existingPreferencesStayTheBackendAndTheContextIsFoundAlone() throws Exception {
        // The J_AD preferences file holds a key before any AdConfig exists. The test name requires
        // such a file to keep SharedPreferences as the backend, which the direct reads of J_AD
        // below confirm, and "old" must stay readable through the config.
        app.getSharedPreferences("J_AD", Context.MODE_PRIVATE).edit().putString("old", "v").commit();
        AdConfig config = freshConfig();
        // Reading before any write or init returns the caller's default, here 4.
        assertEquals(4, config.getInt("level", 4));
        // No init call: the store finds the Application itself.
        config.putInt("level", 4);
        config.putStringCommit("plan", "p1");
        assertEquals(4, app.getSharedPreferences("J_AD", Context.MODE_PRIVATE).getInt("level", 0));
        assertEquals("p1", config.getString("plan", ""));
        assertEquals("v", config.getString("old", ""));
        // No init was called, yet AppContextProvider now returns the Robolectric Application
        // itself, so the first store access found the context on its own.
        assertSame(app, AppContextProvider.getContext());
        // With non-null values, the IfNotNull putters write through to the same J_AD file.
        config.putIntIfNotNull("lives", 3);
        config.putStringIfNotNull("name", "ann");
        assertEquals(3, app.getSharedPreferences("J_AD", Context.MODE_PRIVATE).getInt("lives", 0));
        assertEquals("ann", app.getSharedPreferences("J_AD", Context.MODE_PRIVATE).getString("name", ""));
    }

    @Test
    public void aSecondCallerWaitsForAnInitInProgress() throws Exception {
        AdConfig config = freshConfig();
        CountDownLatch entered = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // This context blocks inside getSharedPreferences: it signals entered and then waits for
        // release, so the first thread is held in the middle of init.
        Context slow = new ContextWrapper(app) {
            @Override
            public SharedPreferences getSharedPreferences(String name, int mode) {
                entered.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return super.getSharedPreferences(name, mode);
            }
        };
        Thread first = new Thread(() -> config.init(slow));
        first.start();
        entered.await();
        // A one-slot array lets the lambda hand any throwable back to the test thread.
        Throwable[] failure = {null};
        Thread second = new Thread(() -> {
            try {
                config.putInt("level", 5);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        second.start();
        // BLOCKED means waiting to enter a monitor. The loop ends once putInt is stuck on a lock
        // the paused init holds, or once the second thread has already finished, polling every 5
        // ms.
        while (second.isAlive() && second.getState() != Thread.State.BLOCKED) {
            Thread.sleep(5);
        }
        // Only now may init finish. putInt then runs on the initialised store and must neither
        // throw nor lose its 5.
        release.countDown();
        first.join();
        second.join();
        assertEquals(null, failure[0]);
        assertEquals(5, config.getInt("level", 0));
    }

    @Test
    public void describesTheDeviceAndApp() {
        Settings.System.putString(app.getContentResolver(), "android_id", "id-1");
        // The setting is changed to id-2 between the reads, yet the second read still returns
        // id-1: ActivityUtil keeps the first value it read.
        assertEquals("id-1", ActivityUtil.getAndroidId(app));
        Settings.System.putString(app.getContentResolver(), "android_id", "id-2");
        assertEquals("id-1", ActivityUtil.getAndroidId(app));

        assertEquals("com.example.game", ActivityUtil.getAppPackageName(app));
        assertEquals(app.getString(app.getApplicationInfo().labelRes), ActivityUtil.getAppName());
        assertEquals("en-US", ActivityUtil.getLanguageTag(app));
        assertTrue(BuildVersionChecks.isBx1402("bx1402"));
        assertFalse(BuildVersionChecks.isBx1403("bx1402"));
        assertTrue(ActivityUtil.getCpuCount() > 0);
        // The zone name must start with the default zone id in parentheses, followed by a dot.
        assertTrue(ActivityUtil.getTimeZoneName().startsWith("(" + TimeZone.getDefault().getID() + ")."));

        // With ACCESS_NETWORK_STATE denied, the state is the literal "NoPermission". Once the
        // permission is granted, any other answer passes.
        shadowOf(app).denyPermissions("android.permission.ACCESS_NETWORK_STATE");
        assertEquals("NoPermission", ActivityUtil.getNetworkState(app));
        shadowOf(app).grantPermissions("android.permission.ACCESS_NETWORK_STATE");
        assertFalse(ActivityUtil.getNetworkState(app).equals("NoPermission"));
    }

    @Test
    public void guardsCrashesAndClassifiesThem() {
        List<String> calls = new ArrayList<>();
        // initCrashCatch replaces the JVM-wide default handler. The previous handler is saved here
        // and put back in finally, so crashes in other tests do not reach this listener.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        CrashHandler handler = CrashHandler.getInstance();
        handler.initCrashCatch(new CrashHandler.CrashListener() {
            public void onRepeatedCrash(Thread thread, Throwable throwable) { calls.add("repeated"); }
            public void onFatalCrash(Thread thread, Throwable throwable) { calls.add("fatal"); }
            public void onCrash(Thread thread, Throwable throwable) { calls.add("crash"); }
        });
        try {
            Thread.UncaughtExceptionHandler guard = Thread.getDefaultUncaughtExceptionHandler();
            Thread worker = new Thread();
            for (int i = 0; i < 6; i++) {
                guard.uncaughtException(worker, new IllegalStateException("worker boom"));
            }
            // Six identical worker-thread crashes must give seven listener calls in all, the sixth
            // being onRepeatedCrash. Afterwards the message is no longer to be reported and is not
            // marked as a main-thread crash.
            assertEquals(7, calls.size());
            assertEquals("repeated", calls.get(5));
            assertFalse(handler.shouldReport("worker boom"));
            assertFalse(handler.isOnMainThread("worker boom"));

            calls.clear();
            // Robolectric runs the test on the main thread, so these two crashes count as
            // main-thread ones. The first gives onFatalCrash, while the null-reference one gives
            // only onCrash.
            guard.uncaughtException(Thread.currentThread(), new IllegalStateException("main boom"));
            guard.uncaughtException(Thread.currentThread(), new NullPointerException("on a null object reference"));
            assertEquals("[fatal, crash]", calls.toString());
            assertTrue(handler.hasMainThreadCrash());
            assertTrue(handler.isOnMainThread("main boom"));

            // An exception without a message is reported too.
            calls.clear();
            guard.uncaughtException(worker, new IllegalStateException());
            assertEquals("[crash]", calls.toString());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }

    @Test
    public void samplesResources() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = 123_456L;
        memory.lowMemory = true;
        // The shadow ActivityManager returns this MemoryInfo, so availMem 123 456 and lowMemory
        // true are the values the snapshot must end up with.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        ResourceMonitor monitor = ResourceMonitor.getInstance();
        monitor.requestRefresh(app);
        // The refresh may complete later, so the test polls up to 100 times at 20 ms, two seconds
        // at most, until availMem shows the new value.
        for (int i = 0; i < 100 && monitor.getSnapshot().getAvailMem() != 123_456L; i++) {
            Thread.sleep(20);
        }
        assertTrue(monitor.getSnapshot().isLoaded());
        assertEquals(123_456L, monitor.getSnapshot().getAvailMem());
        assertTrue(monitor.getSnapshot().isLowMemory());
        assertTrue(monitor.getSnapshot().getCpuPercent() >= 0 && monitor.getSnapshot().getCpuPercent() <= 100);
    }

    @Test
    public void countsDaysSinceInstall() throws Exception {
        long hour = 3600_000L;
        restartProcess();
        // First open is put 50 hours and one minute back. 50 h 1 min is 2 whole days of 24 h with
        // 2 h 1 min over, so the day count is 2 and the hour count 50.
        AdConfig.getInstance().putLong("s_is_first_open_time", System.currentTimeMillis() - 50 * hour - 60_000);
        TimeUtils.cachedFirstOpenTime = 1;
        assertEquals(2, TimeUtils.getDayCount());
        assertEquals(50, TimeUtils.getHourCount());
        // midnight is exactly 20 000 day lengths after the epoch. The last millisecond before the
        // next multiple must share its day, and the millisecond just before midnight must not.
        long midnight = 20_000L * TimeUtils.getDayMillis();
        assertTrue(TimeUtils.isSameDay(midnight, midnight + TimeUtils.getDayMillis() - 1));
        assertFalse(TimeUtils.isSameDay(midnight - 1, midnight));
    }

    @Test
    public void assignsTheLayerGroupOnFirstInstallOnly() throws Exception {
        restartProcess();
        AdConfig config = AdConfig.getInstance();
        LayerTestUtils.initLayerType();
        String layer = config.getString("key_layer_type_0808", "");
        // On a first install, initLayerType draws "p5" or "p95" and saves it under the layer key.
        // getLayerType then returns that saved group even for the argument "any".
        assertTrue(layer, layer.equals("p5") || layer.equals("p95"));
        assertEquals(layer, LayerTestUtils.getLayerType("any"));
        assertEquals(layer.equals("p5"), LayerTestUtils.isP5Layer());

        // With a first-open time on record, the install counts as old: a saved "p5" is kept, and
        // an emptied key stays empty instead of drawing a new group.
        config.putLong("s_is_first_open_time", 5L);
        config.putString("key_layer_type_0808", "p5");
        LayerTestUtils.initLayerType();
        assertTrue(LayerTestUtils.isP5Layer());
        config.putString("key_layer_type_0808", "");
        LayerTestUtils.initLayerType();
        assertEquals("", LayerTestUtils.getLayerType(""));
    }

    @Test
    public void tracksDayValuesAndLevels() throws Exception {
        app.getSharedPreferences("DayValuePrefs", Context.MODE_PRIVATE).edit()
                .putString("dayValues", "1,").putString("values", "0.05,").commit();
        DayValueTracker.recordDay(app, 3);
        DayValueTracker.recordDay(app, 9);
        // Day 1 is more than a week before day 9 and drops out.
        assertEquals(1, DayValueTracker.getDaySpan(app));
        // After a restart the span comes from the saved days.
        Field days = DayValueTracker.class.getDeclaredField("dayValues");
        // dayValues is a static deque, read with a null receiver. Clearing it drops the in-memory
        // days while the saved ones stay.
        days.setAccessible(true);
        ((java.util.Deque<?>) days.get(null)).clear();
        assertEquals(1, DayValueTracker.getDaySpan(app));
        for (double value : new double[]{0.002, 0.003, 0.004}) {
            DayValueTracker.recordValue(app, value);
        }
        // Only the three recorded values enter the average: (0.002 + 0.003 + 0.004) / 3 = 0.003.
        // Counting the seeded 0.05 as well would give 0.01475.
        assertEquals(0.003, DayValueTracker.getRecentAverage(app), 1e-9);
        assertEquals(12, DayValueTracker.getLevel(app));
        // A negative input maps to level 0.
        assertEquals(0, DayValueTracker.findLevel(-2));
        long noon = 1_700_000_000_000L;
        assertTrue(DayValueTracker.isSameDay(noon, noon + 1));
        assertFalse(DayValueTracker.isSameDay(noon, noon + TimeUtils.getDayMillis()));
    }
}
