// Stand-in for kotlinx.coroutines JobKt's default-argument forms (synthetic, not callable from Java), handed on to the served JobKt.
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;

public final class h2_2 {
    private h2_2() {
    }

    /** Job(parent = null); bit 0 of mask drops parent. */
    public static CompletableJob b(Job parent, int mask, Object marker) {
        return JobKt.Job((mask & 1) != 0 ? null : parent);
    }

    /** CoroutineContext.cancel(cause = null); bit 0 of mask drops cause. */
    public static void e(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        JobKt.cancel(context, (mask & 1) != 0 ? null : cause);
    }

    /** Job.cancel(message, cause = null); bit 1 of mask drops cause. */
    public static void f(Job job, String message, Throwable cause, int mask, Object marker) {
        JobKt.cancel(job, message, (mask & 2) != 0 ? null : cause);
    }
}
