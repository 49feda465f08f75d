/*
 * Runs the game's Android activities headlessly: main passes the script and ad-config paths
 * through system properties and runs Session with JUnitCore, which builds the test class itself.
 * Session.play prepares the device, starts a local config server, launches the main activity, then
 * hands each script line to the step dispatcher, which acts on the lifecycle, network, dialogs or
 * clock, or calls an activity method by reflection. After launch and after every step, settle
 * pumps the main looper and task executor, follows started and finished activities on a controller
 * stack, and prints new bridge scripts and analytics log lines, using counters kept across calls.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import app.sysmon.TaskExecutor;
import com.zaldetec.juggle.datareport.core.api.GlDataManager;

/**
 * The start: runs the game shell under Robolectric, its Android host, and plays a script of the
 * game's JS side (see README "Start"). Usage: GameStart SCRIPT [AD_CONFIG_JSON].
 * Not a test: JUnit's runner only hosts the Robolectric sandbox.
 */
public class GameStart {
    /**
     * Loaded by name at run time; it is both the activity launched first and the class whose
     * public methods unknown script words call.
     */
    static final String ACTIVITY = "org.cocos2dx.javascript.AppActivity";
    /** Log tags (prefixes) whose lines are printed: the analytics stand-ins and SDKs. */
    static final List<String> EVENT_TAGS = Arrays.asList("ThinkingAnalytics", "AppLog", "AppsFlyer",
            "FirebaseAnalytics", "AppEventsLogger", "AppLovinSdk", "Bugsnag");

    /**
     * Exits with 2 on missing arguments, 1 if the session failed, 0 otherwise; arguments travel as
     * system properties because JUnitCore creates Session with its no-argument constructor.
     */
    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: GameStart SCRIPT [AD_CONFIG_JSON]");
            System.exit(2);
        }
        System.setProperty("game.script", args[0]);
        if (args.length > 1) {
            System.setProperty("game.adconfig", args[1]);
        }
        // Failure traces go to stderr while step output goes to stdout, so the two can be
        // separated.
        Result result = new JUnitCore().run(Session.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * Native graphics lets screenshots hold real pixels; the paused looper runs main-thread work
     * only when settle or a wait step idles it; the application is created lazily on first use.
     */
    @RunWith(RobolectricTestRunner.class)
    @Config(sdk = 35)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @LooperMode(LooperMode.Mode.PAUSED)
    @LazyApplication(LazyApplication.LazyLoad.ON)
    public static class Session {
        /**
         * Controllers of the open activities, the newest on top; the launch activity stays at the
         * bottom, and call sends instance methods to it.
         */
        private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
        /**
         * How many bridge scripts and log items report has already printed, so each settle prints
         * only new ones.
         */
        private int scriptsShown;
        private int logsShown;
        /**
         * The last active network info, kept while the network is down so it can be put back
         * unchanged.
         */
        private NetworkInfo savedNetwork;

        @Test
        public void play() throws Exception {
            // The host device: 4 GB of RAM, 2 GB free (Robolectric reports none by default).
            ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
            // The shifts give 4 × 2^30 and 2 × 2^30 bytes; shifting a long keeps 4 << 30 from
            // overflowing an int.
            memory.totalMem = 4L << 30;
            memory.availMem = 2L << 30;
            // The shadow keeps its memory info in a static field, so it is replaced by reflection
            // before any activity asks for it.
            ReflectionHelpers.setStaticField(ShadowActivityManager.class, "memoryInfo", memory);
            // Runs before the activity is launched, so ServerConfig already points at the loopback
            // host when the app starts.
            startServices();
            // An exception escaping any thread is printed in the same "!" form as a failed step.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> System.out.println("  ! " + t.getName() + ": " + e));
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName());
            // Install-time grants: the permissions the manifest asks for.
            String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for none.
            if (asked != null) {
                shadowOf(app).grantPermissions(asked);
            }
            // No broadcast here: the network is set before the activity exists, so the app finds
            // it already up.
            networkUp(app, false);

            Class<? extends Activity> main = Class.forName(ACTIVITY).asSubclass(Activity.class);
            Intent launch = new Intent(Intent.ACTION_MAIN).setClass(app, main).addCategory(Intent.CATEGORY_LAUNCHER);
            // setup takes the activity through create, start and resume, and it becomes the bottom
            // of the stack.
            stack.push(Robolectric.buildActivity(main, launch).setup());
            System.out.println("started: " + main.getSimpleName());
            settle();

            List<String> lines = Files.readAllLines(Paths.get(System.getProperty("game.script")), StandardCharsets.UTF_8);
            for (String line : lines) {
                String step = line.trim();
                // Blank lines and lines beginning with # are skipped.
                if (step.isEmpty() || step.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + step);
                try {
                    play(app, main, step);
                } catch (Throwable t) {
                    // A failing step does not end the script; reflective calls wrap the real error
                    // in InvocationTargetException, so its cause is printed when there is one.
                    Throwable cause = t.getCause() != null ? t.getCause() : t;
                    System.out.println("  ! " + cause);
                }
                // Settles even after a failed step, so work the step queued still runs and is
                // reported.
                settle();
            }
            // Events still queued in the ThinkingData stand-in are written out before the app closes.
            GlDataManager.thinking.flush();
            settle();
            while (!stack.isEmpty()) {
                // Activities close from the top down, each through pause, stop and destroy.
                stack.pop().pause().stop().destroy();
            }
            settle();
            System.out.println("end");
        }

        /** The config server stand-in on loopback, with ServerConfig pointed at it. */
        private void startServices() throws Exception {
            Class<?> server = Class.forName("configserver.ConfigServer");
            // Reached by reflection: a static start(File) returns the running server, whose host()
            // string is written as-is into all three ServerConfig fields.
            Object running = server.getMethod("start", File.class).invoke(null, new File(System.getProperty("game.adconfig")));
            String host = (String) server.getMethod("host").invoke(running);
            Class<?> config = Class.forName("network.ServerConfig");
            config.getField("scheme").set(null, "http://");
            config.getField("host").set(null, host);
            config.getField("csrHost").set(null, host);
            System.out.println("config server: http://" + host);
        }

        private void play(Application app, Class<? extends Activity> main, String step) throws Exception {
            // Splits once on the first run of whitespace, so "click ok_button" gives command
            // "click" and rest "ok_button", and the rest keeps any inner spaces.
            String[] words = step.split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : "";
            // The stack is never empty here: launch pushed one controller and followActivities
            // never pops the last.
            Activity top = stack.peek().get();
            switch (words[0]) {
                case "pause":
                    stack.peek().pause();
                    return;
                case "resume":
                    stack.peek().resume();
                    return;
                case "back":
                    // A back press is a down event followed by an up event, as from a real key.
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    return;
                case "network":
                    if ("down".equals(rest)) {
                        networkDown(app);
                    } else {
                        networkUp(app, true);
                    }
                    return;
                case "trim":
                    // The trim level is parsed from the rest, for example "trim 20"; a non-number
                    // throws and is reported as a failed step.
                    top.onTrimMemory(Integer.parseInt(rest));
                    return;
                case "click":
                    clickInDialog(rest);
                    return;
                case "wait":
                    // "wait 500" sleeps 500 ms of real time for background threads and also moves
                    // the paused main looper's clock 500 ms, so posts delayed that long become due
                    // and run.
                    long ms = Long.parseLong(rest);
                    Thread.sleep(ms);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
                    return;
                case "screenshot":
                    screenshot(top, rest);
                    return;
                default:
                    // Any other first word is taken as the name of a method to call.
                    call(main, top, words[0], rest);
            }
        }

        /** One bridge call: a static method of AppActivity (or a public one of the activity), arguments split on " | ". */
        private void call(Class<?> main, Activity top, String name, String rest) throws Exception {
            // Arguments are split on " | " with its spaces, so "a | b" gives two arguments, and an
            // empty rest gives none.
            String[] args = rest.isEmpty() ? new String[0] : rest.split(" \\| ");
            Method method = null;
            // A method matches if its parameter count equals the argument count, or if it takes
            // one parameter while more arguments were given; with several matches, the last one in
            // getMethods order is kept.
            for (Method m : main.getMethods()) {
                if (m.getName().equals(name) && (m.getParameterCount() == args.length
                        || (m.getParameterCount() == 1 && args.length > 1))) {
                    method = m;
                }
            }
            if (method == null) {
                throw new NoSuchMethodException(name + " with " + args.length + " arguments");
            }
            // A one-parameter method given several pieces gets the whole rest as one string, so "a
            // | b" reaches it unsplit.
            if (method.getParameterCount() == 1 && args.length != 1) {
                args = new String[]{rest};
            }
            Object[] values = new Object[args.length];
            Class<?>[] types = method.getParameterTypes();
            for (int i = 0; i < args.length; i++) {
                values[i] = convert(types[i], args[i]);
            }
            // Static methods need no target; an instance method runs on the bottom of the stack,
            // the launched activity, not on the screen on top.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : stack.getLast().get();
            Object result = method.invoke(target, values);
            // Only non-void results are printed, so a null return still shows as "= null".
            if (method.getReturnType() != void.class) {
                System.out.println("  = " + result);
            }
        }

        /**
         * Parses the primitive parameter types; any other type gets the raw string.
         * Boolean.parseBoolean yields true only for "true" in any case, and anything else gives
         * false.
         */
        private static Object convert(Class<?> type, String arg) {
            if (type == int.class) return Integer.parseInt(arg);
            if (type == long.class) return Long.parseLong(arg);
            if (type == float.class) return Float.parseFloat(arg);
            if (type == double.class) return Double.parseDouble(arg);
            if (type == boolean.class) return Boolean.parseBoolean(arg);
            return arg;
        }

        private void networkDown(Application app) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Keeps the current network so networkUp can restore it; a second "network down" finds
            // no active network and keeps the earlier one.
            savedNetwork = cm.getActiveNetworkInfo() != null ? cm.getActiveNetworkInfo() : savedNetwork;
            shadowOf(cm).setActiveNetworkInfo(null);
            // The connectivity broadcast lets receivers in the app see the change.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        }

        private void networkUp(Application app, boolean announce) {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The first call builds a connected Wi-Fi network; later calls restore the one saved
            // on the way down.
            if (savedNetwork == null) {
                // The device is on Wi-Fi.
                savedNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            }
            shadowOf(cm).setActiveNetworkInfo(savedNetwork);
            NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
            // Wi-Fi capabilities go on the active network too, so code asking for capabilities
            // sees the same Wi-Fi connection that NetworkInfo reports.
            shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
            if (announce) {
                app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            }
        }

        /** Clicks the view with the given id name in the dialog on top. */
        private void clickInDialog(String idName) {
            // With no dialog or an id name that does not exist, a null is dereferenced and the
            // step fails with an exception the script loop prints.
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
            root.findViewById(id).performClick();
        }

        /** Runs the main looper and the executor until both are idle, then follows activity starts and finishes. */
        private void settle() throws Exception {
            // At most 20 rounds: the first moves the clock 1000 ms so tasks delayed up to a second
            // run, and later rounds run only what is already due. Each round also drains the
            // executor, since its tasks can post to the main thread and the other way round, and
            // the loop stops once the main looper is idle after a drain.
            for (int round = 0; round < 20; round++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(round == 0 ? 1000 : 0));
                drainExecutor();
                if (shadowOf(Looper.getMainLooper()).isIdle()) {
                    break;
                }
            }
            // Activity changes and output are handled only after the loop has stopped.
            followActivities();
            report();
        }

        private static void drainExecutor() throws InterruptedException {
            // A shut-down executor would reject the marker task, so there is nothing to drain.
            if (TaskExecutor.getInstance().isShutdown()) {
                return;
            }
            CountDownLatch done = new CountDownLatch(1);
            TaskExecutor.getInstance().execute(done::countDown);
            // Waits until the marker task has run or 10 seconds pass; a timeout is not reported.
            done.await(10, TimeUnit.SECONDS);
        }

        private void followActivities() {
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                ComponentName component = next.getComponent();
                // Only activities of this app's own package are built and pushed; other intents,
                // such as one opening a browser, are just printed.
                if (component != null && component.getPackageName().equals(app.getPackageName())) {
                    try {
                        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
                        // The screen below is paused before the new one is set up on top of it.
                        stack.peek().pause();
                        stack.push(Robolectric.buildActivity(cls, next).setup());
                        System.out.println("  screen: " + cls.getSimpleName() + " " + next.getExtras());
                        // If the new screen holds a visible WebView, the last URL loaded into it
                        // is printed.
                        WebView page = findWebView(stack.peek().get().getWindow().getDecorView());
                        if (page != null && page.getVisibility() == View.VISIBLE) {
                            System.out.println("  page: " + shadowOf(page).getLastLoadedUrl());
                        }
                    } catch (ClassNotFoundException e) {
                        System.out.println("  ! " + e);
                    }
                } else {
                    System.out.println("  intent: " + next);
                }
            }
            // Finished screens are popped while more than one remains, so the launch activity is
            // never closed here; the one below each is resumed.
            while (stack.size() > 1 && stack.peek().get().isFinishing()) {
                ActivityController<? extends Activity> done = stack.pop();
                done.pause().stop().destroy();
                stack.peek().resume();
                System.out.println("  screen closed: " + done.get().getClass().getSimpleName());
            }
        }

        /**
         * Depth-first search that returns the first WebView found, or null if there is none.
         */
        private static WebView findWebView(View view) {
            if (view instanceof WebView) {
                return (WebView) view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /** Prints the scripts sent to the game and the events the analytics stand-ins received. */
        private void report() {
            List<String> scripts = Cocos2dxJavascriptJavaBridge.sentScripts();
            // Continues from scriptsShown, so each script is printed once over all settles.
            for (; scriptsShown < scripts.size(); scriptsShown++) {
                System.out.println("  js: " + scripts.get(scriptsShown));
            }
            List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
            for (; logsShown < logs.size(); logsShown++) {
                ShadowLog.LogItem item = logs.get(logsShown);
                // Matches by prefix, so any tag beginning with one of EVENT_TAGS is printed.
                if (item.tag != null && EVENT_TAGS.stream().anyMatch(item.tag::startsWith)) {
                    System.out.println("  event " + item.tag + ": " + item.msg);
                }
            }
        }

        /** Writes a PNG of the window on top, with a showing dialog drawn over it. */
        private void screenshot(Activity top, String file) throws Exception {
            View root = top.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a zero width or height, so a view not yet laid out still
            // gets a 1×1 bitmap.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                View view = dialog.getWindow().getDecorView();
                // The dialog is measured to fit within the bitmap and laid out at its origin, the
                // whole image is dimmed with half-opaque black, and the dialog is drawn centred:
                // an 800×600 dialog on 1080×1920 is shifted by (140, 660).
                view.measure(View.MeasureSpec.makeMeasureSpec(bitmap.getWidth(), View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(bitmap.getHeight(), View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.translate((bitmap.getWidth() - view.getMeasuredWidth()) / 2f, (bitmap.getHeight() - view.getMeasuredHeight()) / 2f);
                view.draw(canvas);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  wrote " + file + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        }
    }
}
