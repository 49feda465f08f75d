package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward to k_2, or to j_2 for e and f, without changing any argument.
 */
public final class i_2 {

    @NotNull
    public static final <T> v0_2<T> a(@NotNull o0_2 receiver, @NotNull CoroutineContext context, @NotNull q0_2 start, @NotNull Function2<? super o0_2, ? super kotlin.coroutines.d<? super T>, ? extends Object> block) {
        return k_2.a(receiver, context, start, block);
    }

    /**
     * Both mask and marker go to k_2 unchanged; this overload adds no logic of its own.
     */
    public static v0_2 b(o0_2 receiver, CoroutineContext context, q0_2 start, Function2 block, int mask, Object marker) {
        return k_2.b(receiver, context, start, block, mask, marker);
    }

    @NotNull
    public static final b2_2 c(@NotNull o0_2 receiver, @NotNull CoroutineContext context, @NotNull q0_2 start, @NotNull Function2<? super o0_2, ? super kotlin.coroutines.d<? super Unit>, ? extends Object> block) {
        return k_2.c(receiver, context, start, block);
    }

    public static b2_2 d(o0_2 receiver, CoroutineContext context, q0_2 start, Function2 block, int mask, Object marker) {
        return k_2.d(receiver, context, start, block, mask, marker);
    }

    /**
     * Declared to throw InterruptedException because j_2.a may throw it; it is not caught here.
     */
    public static final <T> T e(@NotNull CoroutineContext context, @NotNull Function2<? super o0_2, ? super kotlin.coroutines.d<? super T>, ? extends Object> block) throws InterruptedException {
        return j_2.a(context, block);
    }

    public static Object f(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return j_2.b(context, block, mask, marker);
    }

    /**
     * Returns Object rather than T so the result of k_2.e passes back to the caller unchanged.
     */
    @Nullable
    public static final <T> Object g(@NotNull CoroutineContext context, @NotNull Function2<? super o0_2, ? super kotlin.coroutines.d<? super T>, ? extends Object> block, @NotNull kotlin.coroutines.d<? super T> cont) {
        return k_2.e(context, block, cont);
    }
}
