/*
 * Catches uncaught exceptions and reports them to one CrashListener. Background-thread crashes
 * arrive through the default handler, and main-thread crashes arrive by restarting the main
 * looper. Shared maps keyed by exception message record whether a crash last occurred on the main
 * thread and how many times it was counted, up to five. initCrashCatch must run before any crash
 * arrives so that the listener is set.
 */
package app.sysmon;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler {
    private CrashListener listener;
    /**
     * Maps each message to whether its most recent crash was on the main thread; every handled
     * crash adds an entry, fatal ones included.
     */
    private final Map<String, Boolean> mainThreadFlags = Collections.synchronizedMap(new HashMap<>());
    private final Map<String, Integer> crashCounts = Collections.synchronizedMap(new HashMap<>());
    private boolean mainThreadCrashed = false;

    /**
     * All state is keyed by the localized message, so different crashes with the same message
     * share one count and flag; crashes without a message share the null key. A fatal
     * main-thread crash goes only to onFatalCrash and is not counted.
     */
    private void handleCrash(Thread thread, Throwable throwable) {
        try {
            if (thread == Looper.getMainLooper().getThread()) {
                this.mainThreadFlags.put(throwable.getLocalizedMessage(), true);
                if (isFatal(throwable)) {
                    new StringBuilder().append("fatal Exception").append(Log.getStackTraceString(throwable));
                    this.listener.onFatalCrash(thread, throwable);
                    return;
                }
            } else {
                this.mainThreadFlags.put(throwable.getLocalizedMessage(), false);
            }
            Integer count = crashCounts.get(throwable.getLocalizedMessage());
            if (count == null) {
                count = 0;
            }
            // Counts rise to five and then stay there, so every crash with that message from the
            // sixth on calls onRepeatedCrash and still reaches onCrash. Example: crashes one to
            // five store 1 to 5, and the sixth and seventh both see 5.
            if (count < 5) {
                this.crashCounts.put(throwable.getLocalizedMessage(), count + 1);
            } else if (count == 5) {
                this.listener.onRepeatedCrash(thread, throwable);
            }
            if (this.listener != null) {
                new StringBuilder()
                        .append("Catch crash on ")
                        .append(isOnMainThread(throwable.getLocalizedMessage()) ? "MainThread" : "OtherThread")
                        .append(Log.getStackTraceString(throwable));
                this.listener.onCrash(thread, throwable);
                if (thread == Looper.getMainLooper().getThread()) {
                    this.mainThreadCrashed = true;
                }
            }
        } catch (Throwable handlerError) {
            // Any error during handling, a listener error included, is swallowed, so the handler
            // itself does not throw.
            handlerError.toString();
        }
    }

    public static CrashHandler getInstance() {
        return CrashHandler.SingletonHolder.instance;
    }

    private boolean isAnr(Throwable throwable) {
        return throwable != null && !StringUtils.isEmpty(throwable.getLocalizedMessage()) && throwable.getLocalizedMessage().startsWith("ANR");
    }

    private boolean isChoreographerFrame(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        // Scanning starts at the last element, the outermost frame, and moves inward. Example:
        // with 30 frames, indexes 29 down to 10 are checked.
        int index = stackTraceElements.length - 1;
        // Only the 20 outermost frames are inspected.
        while (index > -1) {
            if (stackTraceElements.length - index > 20) {
                return false;
            }
            StackTraceElement element = stackTraceElements[index];
            boolean isChoreographer = "android.view.Choreographer".equals(element.getClassName());
            isChoreographer = isChoreographer && "Choreographer.java".equals(element.getFileName());
            isChoreographer = isChoreographer && "doFrame".equals(element.getMethodName());
            if (isChoreographer) {
                return true;
            }
            index--;
        }
        return false;
    }

    private boolean isIgnorable(Throwable throwable) {
        // A message that StringUtils.isEmpty accepts makes the throwable ignorable, whatever its
        // type.
        String message = throwable.getMessage();
        if (StringUtils.isEmpty(message)) {
            return true;
        }
        boolean ignore = (throwable instanceof NullPointerException && message.contains("null object reference"))
                || message.contains("can't deliver broadcast");
        return ignore || (throwable instanceof RuntimeException && message.contains("DeadSystemException"))
                || (throwable instanceof RuntimeException && message.contains("Using WebView from more than one"));
    }

    // Keeps the main looper running after an exception escapes it.
    private void runLooper() {
        while (true) {
            try {
                while (true) {
                    // Once posted through a main-thread Handler, this nested loop takes over
                    // message dispatch. When a message throws, the catch reports it as a
                    // main-thread crash and the outer loop calls Looper.loop again.
                    Looper.loop();
                }
            } catch (Throwable ex) {
                this.handleCrash(Looper.getMainLooper().getThread(), ex);
            }
        }
    }

    public boolean isOnMainThread(String message) {
        return Boolean.TRUE.equals(this.mainThreadFlags.get(message));
    }

    public boolean isFatal(Throwable throwable) {
        // The non-short-circuit ORs run all three checks. A crash is fatal when a Choreographer
        // doFrame frame is near the outer end of the stack, when the message starts with "ANR", or
        // when the throwable is not on the ignorable list.
        return isChoreographerFrame(throwable) | isAnr(throwable) | !isIgnorable(throwable);
    }

    /**
     * True while fewer than five crashes with this message have been counted; an unseen message
     * counts as zero.
     */
    public boolean shouldReport(String message) {
        Integer count = crashCounts.get(message);
        if (count == null) {
            count = 0;
        }

        return count < 5;
    }

    public void initCrashCatch(CrashListener listener) {
        this.listener = listener;
        // Posting makes runLooper start on the main thread, inside its current loop, which
        // Looper.loop needs because it loops on the calling thread's looper.
        new Handler(Looper.getMainLooper()).post(() -> this.runLooper());
        // Replaces the process-wide default handler; the shown code does not keep or call the
        // previous one.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            this.handleCrash(thread, throwable);
        });
    }

    public boolean isGmsCrash(Throwable throwable) {
        if (throwable == null) {
            return false;
        }
        StackTraceElement[] stackTraceElements = throwable.getStackTrace();
        int index = stackTraceElements.length - 1;
        while (index > -1) {
            if (stackTraceElements.length - index > 20) {
                return false;
            }
            if (stackTraceElements[index].toString().contains("com.google.android.gms")) {
                return true;
            }
            index--;
        }
        return false;
    }

    public boolean hasRecorded(String message) {
        return this.mainThreadFlags.containsKey(message);
    }

    public boolean hasMainThreadCrash() {
        return this.mainThreadCrashed;
    }

    private CrashHandler() {
    }

    public interface CrashListener {
        void onRepeatedCrash(Thread thread, Throwable throwable);

        void onFatalCrash(Thread thread, Throwable throwable);

        void onCrash(Thread thread, Throwable throwable);
    }

    private static class SingletonHolder {
        private static final CrashHandler instance = new CrashHandler();

        private SingletonHolder() {
        }
    }
}
