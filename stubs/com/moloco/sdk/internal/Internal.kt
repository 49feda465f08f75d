// Stand-in for the Moloco ad SDK's internal core (an ad SDK, not rebuilt): logger, Core, init response handling, Json.
package com.moloco.sdk.internal

import android.util.Log
import com.moloco.sdk.Init
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.PersistentStorage
import kotlinx.serialization.json.Json

object MolocoLogger {
    fun error(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}

interface InitResponseHandler {
    val initResponse: Init.SDKInitResponse
}

class InitResponseHandlerImpl(
    override val initResponse: Init.SDKInitResponse,
    val storage: PersistentStorage,
) : InitResponseHandler

/** The SDK core built for one init response. */
class Core(val initResponseHandler: InitResponseHandler)

fun initTrackingEnvironment(): String = "production"

fun defaultJson(): Json = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
}
