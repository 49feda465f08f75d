// Stand-in for kotlinx.coroutines BuildersKt's runBlocking default-argument form (synthetic, not callable from Java), handed on to the served BuildersKt.
package kotlinx.coroutines;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class j_2 {
    private j_2() {
    }

    /** runBlocking(context = EmptyCoroutineContext, block); bit 0 of mask takes the default. */
    public static Object b(CoroutineContext context, Function2 block, int mask, Object marker) throws InterruptedException {
        return BuildersKt.runBlocking(k_2.context(context, mask), block);
    }
}
