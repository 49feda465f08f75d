package kotlinx.coroutines;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward every call unchanged to h2_2, except h, which goes to g2_2.
 */
public final class f2_2 {

    @NotNull
    public static final a0_2 a(@Nullable b2_2 receiver) {
        return h2_2.a(receiver);
    }

    /**
     * The mask and marker arguments are passed through as given and not inspected here.
     */
    public static a0_2 b(b2_2 receiver, int mask, Object marker) {
        return h2_2.b(receiver, mask, marker);
    }

    public static final void c(@NotNull CoroutineContext receiver, @Nullable CancellationException cause) {
        h2_2.c(receiver, cause);
    }

    public static final void d(@NotNull b2_2 receiver, @NotNull String msg, @Nullable Throwable cause) {
        h2_2.d(receiver, msg, cause);
    }

    public static void e(CoroutineContext context, CancellationException cause, int mask, Object marker) {
        h2_2.e(context, cause, mask, marker);
    }

    public static void f(b2_2 receiver, String msg, Throwable cause, int mask, Object marker) {
        h2_2.f(receiver, msg, cause, mask, marker);
    }

    @Nullable
    public static final Object g(@NotNull b2_2 receiver, @NotNull kotlin.coroutines.d<? super Unit> continuation) {
        return h2_2.g(receiver, continuation);
    }

    /**
     * Forwards to g2_2 rather than h2_2, unlike the other methods in this class.
     */
    public static final void h(@NotNull o_2<?> cancellableContinuation, @NotNull Future<?> future) {
        g2_2.a(cancellableContinuation, future);
    }

    @NotNull
    public static final g1 i(@NotNull b2_2 receiver, @NotNull g1 handle) {
        return h2_2.h(receiver, handle);
    }

    public static final void j(@NotNull CoroutineContext receiver) {
        h2_2.i(receiver);
    }

    public static final void k(@NotNull b2_2 receiver) {
        h2_2.j(receiver);
    }

    @NotNull
    public static final b2_2 l(@NotNull CoroutineContext context) {
        return h2_2.k(context);
    }

    /**
     * Returns whatever h2_2.l reports for the context; this class adds no logic.
     */
    public static final boolean m(@NotNull CoroutineContext context) {
        return h2_2.l(context);
    }
}
