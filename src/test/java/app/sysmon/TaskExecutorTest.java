/*
 * Plain JUnit test of TaskExecutor's immediate and scheduled sides. Immediate and delayed work
 * both run, and shutdownScheduled stops only scheduling and returns its pending tasks. After
 * shutdownNow, new work is dropped without an exception.
 */
package app.sysmon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** Plain JUnit: this copy of the executor is not the one the Robolectric tests use, so it may be shut down. */
public class TaskExecutorTest {
    @Test
    public void runsSchedulesAndShutsDown() throws Exception {
        TaskExecutor executor = TaskExecutor.getInstance();
        CountDownLatch ran = new CountDownLatch(2);
        executor.execute(ran::countDown);
        long start = System.nanoTime();
        executor.schedule(ran::countDown, 100, TimeUnit.MILLISECONDS);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // The latch reaching zero only after at least 100 ms shows that the delay was kept.
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(100));

        AtomicBoolean late = new AtomicBoolean();
        executor.schedule(() -> late.set(true), 1, TimeUnit.HOURS);
        List<Runnable> pending = executor.shutdownScheduled();
        // The hour-long task never ran, so it is the single pending task returned.
        assertEquals(1, pending.size());
        assertTrue(executor.isScheduledShutdown());
        // Rejected work is dropped without an error.
        executor.schedule(() -> late.set(true), 0, TimeUnit.MILLISECONDS);

        // The scheduled shutdown leaves execute() usable.
        assertFalse(executor.isShutdown());
        executor.shutdownNow();
        assertTrue(executor.isShutdown());
        executor.execute(() -> late.set(true));
        // The 50 ms pause gives any wrongly accepted task time to run before late is checked.
        Thread.sleep(50);
        assertFalse(late.get());
    }
}
