/*
 * Gives Java callers short static names for kotlinx.coroutines Job helpers: creating a job,
 * cancelling a job or a context's job, cancel-and-join, tying a Future or DisposableHandle to
 * completion, and checking or requiring that a job is active.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward every call unchanged to JobKt, the default-argument forms through h2_2.
 */
public final class f2_2 {

    /**
     * Creates an active CompletableJob, which becomes a child of receiver when receiver is not
     * null.
     */
    @NotNull
    public static final CompletableJob a(@Nullable Job receiver) {
        return JobKt.Job(receiver);
    }

    public static CompletableJob b(Job receiver, int mask, Object marker) {
        return h2_2.b(receiver, mask, marker);
    }

    /**
     * Cancels the Job held in the context; a context with no Job is left untouched.
     */
    public static final void c(@NotNull CoroutineContext receiver, @Nullable CancellationException cause) {
        JobKt.cancel(receiver, cause);
    }

    /**
     * Builds a CancellationException from msg and cause and cancels the job with it.
     */
    public static final void d(@NotNull Job receiver, @NotNull String msg, @Nullable Throwable cause) {
        JobKt.cancel(receiver, msg, cause);
    }

    public static void e(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        h2_2.e(context, cause, mask, marker);
    }

    public static void f(Job receiver, String msg, Throwable cause, int mask, Object marker) {
        h2_2.f(receiver, msg, cause, mask, marker);
    }

    @Nullable
    public static final Object g(@NotNull Job receiver, @NotNull kotlin.coroutines.Continuation<? super Unit> continuation) {
        // Cancels the job and then suspends until it completes, with the outcome delivered through
        // continuation.
        return JobKt.cancelAndJoin(receiver, continuation);
    }

    /**
     * Forwards to JobKt's Future part.
     */
    public static final void h(@NotNull CancellableContinuation<?> cancellableContinuation, @NotNull Future<?> future) {
        // Cancels the future once the continuation is cancelled.
        JobKt.cancelFutureOnCancellation(cancellableContinuation, future);
    }

    @NotNull
    public static final DisposableHandle i(@NotNull Job receiver, @NotNull DisposableHandle handle) {
        // Disposes handle when the job completes; the returned handle removes that registration.
        return JobKt.disposeOnCompletion(receiver, handle);
    }

    public static final void j(@NotNull CoroutineContext receiver) {
        // Throws CancellationException when the context's Job is no longer active; a context
        // without a Job passes.
        JobKt.ensureActive(receiver);
    }

    public static final void k(@NotNull Job receiver) {
        // Throws CancellationException when the job is no longer active.
        JobKt.ensureActive(receiver);
    }

    @NotNull
    public static final Job l(@NotNull CoroutineContext context) {
        // Throws IllegalStateException when the context holds no Job.
        return JobKt.getJob(context);
    }

    /**
     * Returns whatever JobKt.isActive reports for the context; this class adds no logic.
     */
    public static final boolean m(@NotNull CoroutineContext context) {
        // A context without a Job counts as active, so this returns true for it.
        return JobKt.isActive(context);
    }
}
