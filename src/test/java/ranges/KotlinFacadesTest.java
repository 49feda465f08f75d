/*
 * Calls the Kotlin coroutine and range helpers from Java and checks their results against what the
 * standard libraries define. Suspend lambdas are written with an explicit continuation argument,
 * which is how Kotlin suspend functions appear to Java callers. The range test traces progressions
 * and coercion by hand, and each of the other tests runs coroutine bodies and reads back their
 * values or thread names.
 */
package ranges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import flow.FlowFactory;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.random.Random;
import kotlin.ranges.IntProgression;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.f2_2;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.i_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric: kotlin.random reads android.os.Build, which only the sandbox can initialise.
@RunWith(RobolectricTestRunner.class)
public class KotlinFacadesTest {

    /**
     * Blocks the test thread on a coroutine that collects only the first value the flow emits and
     * returns it.
     */
    private static Object collectFirst(Flow flow) throws InterruptedException {
        return i_2.e(EmptyCoroutineContext.INSTANCE, (scope, cont) -> FlowKt.first(flow, cont));
    }

    @Test
    public void jobFacadeHandsEachCallOnToJobKt() {
        Job parent = f2_2.a(null);
        CompletableJob child = f2_2.a(parent);
        CompletableJob orphan = f2_2.b(parent, 1, null);
        assertSame(child, f2_2.l(child));
        assertTrue(f2_2.m(child));

        // A one-element array lets the lambda set a flag the test reads later, since a captured
        // local must be effectively final.
        boolean[] disposed = {false};
        f2_2.i(child, () -> disposed[0] = true);
        f2_2.d(parent, "closing", null);
        assertFalse(f2_2.m(child));
        assertTrue(disposed[0]);
        assertTrue(orphan.isActive());
        try {
            f2_2.k(child);
            throw new AssertionError("ensureActive on a cancelled job");
        } catch (CancellationException expected) {
            // The test expects the message given to the parent two lines earlier to reach the
            // child's cancellation exception.
            assertEquals("closing", expected.getMessage());
        }

        // Default-argument form: bit 1 of the mask drops the cause.
        Job withCause = f2_2.a(null);
        f2_2.f(withCause, "stop", new IllegalStateException("why"), 2, null);
        assertNull(withCause.getCancellationException().getCause());
        f2_2.c(orphan, null);
        assertTrue(orphan.isCancelled());
    }

    @Test
    public void buildersFacadeLaunchesAndReturnsResults() throws InterruptedException {
        // The body returns without suspending, and the test expects that value handed straight
        // back.
        assertEquals(42, (int) i_2.e(EmptyCoroutineContext.INSTANCE, (scope, cont) -> 42));
        assertEquals("default", i_2.f(null, (scope, cont) -> "default", 1, null));

        // With CoroutineStart.UNDISPATCHED the body runs at once on the calling thread until it
        // first suspends; this one never suspends, so the Deferred is already complete and
        // getCompleted does not throw.
        Deferred<String> deferred = i_2.a(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.UNDISPATCHED,
                (scope, cont) -> "ready");
        assertEquals("ready", deferred.getCompleted());
        int[] runs = {0};
        // With CoroutineStart.LAZY the body does not run until the job is started, so the counter
        // is still 0, and start returns true because this call is the one that starts it.
        Job lazy = i_2.c(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.LAZY, (scope, cont) -> runs[0]++);
        assertEquals(0, runs[0]);
        assertTrue(lazy.start());

        String thread = (String) i_2.e(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> i_2.g(Dispatchers.getIO(), (inner, c) -> Thread.currentThread().getName(), cont));
        // Dispatchers.IO runs on shared threads whose names begin with "DefaultDispatcher", so the
        // prefix shows the block left the test thread.
        assertTrue(thread, thread.startsWith("DefaultDispatcher"));
    }

    @Test
    public void flowFactoryEmitsTheBlockResultInTheScope() throws InterruptedException {
        assertEquals(5, collectFirst(FlowFactory.createFlow(() -> 5)));
        // A scope on the IO dispatcher with its own job, so the flow's block should run on one of
        // those threads.
        CoroutineScope scope = CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(f2_2.a(null)));
        Object thread = collectFirst(FlowFactory.createFlowIn(scope, () -> Thread.currentThread().getName()));
        assertTrue(thread.toString(), thread.toString().startsWith("DefaultDispatcher"));
    }

    @Test
    public void rangeUtilsComputeThroughTheStdlib() {
        // 15 clamped into 0..10 gives the upper bound, 10.
        assertEquals(10, RangeUtils.coerceInIntRange(15, new Bounds(0, 10)));
        // 9 clamped into 0..2.5 gives 2.5.
        assertEquals(2.5f, RangeUtils.coerceInComparable(9f, RangeUtils.rangeToFloat(0f, 2.5f)));
        assertEquals(1, RangeUtils.minOfThreeInt(3, 1, 2));
        assertEquals("b", RangeUtils.maxOfComparable("a", "b"));
        // NaN against 1 gives NaN, as with Math.max, rather than the number.
        assertTrue(Double.isNaN(RangeUtils.maxOfDouble(Double.NaN, 1)));

        // 1..10 by step 3 holds 1, 4, 7, 10, so the last element lands exactly on 10.
        IntProgression stepped = RangeUtils.stepRange(RangeUtils.intRangeTo(1, 10), 3);
        assertEquals(10, stepped.getLast());
        // Reversing 1, 4, 7, 10 gives 10, 7, 4, 1: first 10, step -3.
        IntProgression reversed = RangeUtils.reversedRange(stepped);
        assertEquals(10, reversed.getFirst());
        assertEquals(-3, reversed.getStep());
        // The range 4..4 holds only 4, so any random source must return it.
        assertEquals(4, RangeUtils.randomInt(RangeUtils.intRange(4, 4), Random.Default));
        try {
            // A progression step must be positive, so 0 is rejected with IllegalArgumentException.
            RangeUtils.stepRange(stepped, 0);
            throw new AssertionError("step 0 accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // 5..4 is empty, so there is nothing to pick and NoSuchElementException is thrown.
            RangeUtils.randomInt(RangeUtils.intRange(5, 4), Random.Default);
            throw new AssertionError("random in an empty range");
        } catch (java.util.NoSuchElementException expected) {
        }
    }
}
