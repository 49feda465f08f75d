/*
 * Static entry points that forward to FlowBuilder: one builds a flow bound to the given coroutine
 * scope, the other builds one without a scope, each from the supplied block.
 */
package flow;

import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

import org.jetbrains.annotations.NotNull;

public final class FlowFactory extends FlowBase {
   @NotNull
   public static Flow createFlowIn(@NotNull CoroutineScope scope, @NotNull Function0 block) {
      return FlowBuilder.createFlowIn(scope, block);
   }

   @NotNull
   public static Flow createFlow(@NotNull Function0 block) {
      return FlowBuilder.createFlow(block);
   }
}
