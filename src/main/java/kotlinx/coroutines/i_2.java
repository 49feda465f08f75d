package kotlinx.coroutines;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static entry points that forward to BuildersKt (through k_2, or j_2 for f, in the default-argument forms), without changing any argument.
 */
public final class i_2 {

    @NotNull
    public static final <T> Deferred<T> a(@NotNull CoroutineScope receiver, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) {
        return BuildersKt.async(receiver, context, start, block);
    }

    /**
     * Both mask and marker go to k_2 unchanged; this overload adds no logic of its own.
     */
    public static Deferred b(CoroutineScope receiver, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return k_2.b(receiver, context, start, block, mask, marker);
    }

    @NotNull
    public static final Job c(@NotNull CoroutineScope receiver, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(receiver, context, start, block);
    }

    public static Job d(CoroutineScope receiver, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return k_2.d(receiver, context, start, block, mask, marker);
    }

    /**
     * Declared to throw InterruptedException because runBlocking may throw it; it is not caught here.
     */
    public static final <T> T e(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }

    public static Object f(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return j_2.b(context, block, mask, marker);
    }

    /**
     * Returns Object rather than T so the result of withContext passes back to the caller unchanged.
     */
    @Nullable
    public static final <T> Object g(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block, @NotNull kotlin.coroutines.Continuation<? super T> cont) {
        return BuildersKt.withContext(context, block, cont);
    }
}
