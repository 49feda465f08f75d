// Stand-in for kotlinx.coroutines' flow builders under the name these fragments use, handed on to the served library.
package flow;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;

public final class FlowBuilder {
    private FlowBuilder() {
    }

    /** A flow that emits the block's result, the block run in the scope's context (its Job left out). */
    public static Flow createFlowIn(CoroutineScope scope, Function0 block) {
        return FlowKt.flowOn(FlowKt.asFlow(block), scope.getCoroutineContext().minusKey(Job.Key));
    }

    /** A flow that emits the block's result. */
    public static Flow createFlow(Function0 block) {
        return FlowKt.asFlow(block);
    }
}
