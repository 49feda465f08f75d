/*
 * Declares no members beyond those inherited from protobuf's MessageLiteOrBuilder.
 */
package gateway.v1;

import com.google.protobuf.MessageLiteOrBuilder;

public interface GatewayMessageOrBuilder extends MessageLiteOrBuilder {
}
