// Stand-in for the ad SDK devkit's persistent transport (an ad SDK, not rebuilt): one shared transport.
package com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport

class PersistentTransport

object PersistentTransportProvider {
    private val transport = PersistentTransport()

    fun provide(): PersistentTransport = transport
}

fun persistentTransport(): PersistentTransport = PersistentTransportProvider.provide()
