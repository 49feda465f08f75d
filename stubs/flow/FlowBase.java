// Stand-in for the base class of the flow builders' facade in these fragments (no members are used).
package flow;

public class FlowBase {
}
