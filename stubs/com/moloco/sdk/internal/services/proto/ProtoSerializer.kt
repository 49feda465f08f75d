// Stand-in for the Moloco ad SDK's proto serializer (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.services.proto

interface ProtoSerializer
class ProtoSerializerImpl : ProtoSerializer
