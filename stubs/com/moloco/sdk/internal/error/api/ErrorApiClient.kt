// Stand-in for the Moloco ad SDK's error API client (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport

class ErrorApiClient(val transport: PersistentTransport)
