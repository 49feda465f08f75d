// Stand-in for BidMachine's log-safe task type (an ad SDK, not rebuilt).
package io.bidmachine.internal.utils;

public interface LogSafeRunnable {
    void onRun() throws Throwable;
}
