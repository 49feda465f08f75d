// Stand-in for BidMachine's safe-run helper (an ad SDK, not rebuilt): runs a task and logs its failure instead of throwing.
package io.bidmachine.utils;

import io.bidmachine.core.Logger;
import io.bidmachine.internal.utils.LogSafeRunnable;

public final class b_2 {
    private b_2() {
    }

    public static void a(LogSafeRunnable runnable) {
        try {
            runnable.onRun();
        } catch (Throwable t) {
            Logger.w(t);
        }
    }
}
