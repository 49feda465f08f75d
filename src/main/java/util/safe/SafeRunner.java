/*
 * Two static helpers built on BidMachine utilities: logError passes the throwable to Logger.w and
 * ignores the runnable, and runSafely hands the runnable to b_2.a.
 */
package util.safe;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;
import io.bidmachine.utils.b_2;

public final class SafeRunner {
    @CallSuper
    public static void logError(LogSafeRunnable runnable, @NonNull Throwable th) throws Throwable {
        Logger.w(th);
    }

    @CallSuper
    public static void runSafely(LogSafeRunnable runnable) {
        b_2.a(runnable);
    }
}
