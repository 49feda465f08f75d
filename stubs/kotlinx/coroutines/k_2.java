// Stand-in for kotlinx.coroutines BuildersKt's async/launch default-argument forms (synthetic, not callable from Java), handed on to the served BuildersKt.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class k_2 {
    private k_2() {
    }

    /** async(context = EmptyCoroutineContext, start = DEFAULT, block); bits 0 and 1 of mask take the defaults. */
    public static Deferred b(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt.async(scope, context(context, mask), start(start, mask), block);
    }

    /** launch(context = EmptyCoroutineContext, start = DEFAULT, block); bits 0 and 1 of mask take the defaults. */
    public static Job d(CoroutineScope scope, CoroutineContext context, CoroutineStart start, Function2 block, int mask, Object marker) {
        return BuildersKt.launch(scope, context(context, mask), start(start, mask), block);
    }

    static CoroutineContext context(CoroutineContext context, int mask) {
        return (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context;
    }

    private static CoroutineStart start(CoroutineStart start, int mask) {
        return (mask & 2) != 0 ? CoroutineStart.DEFAULT : start;
    }
}
