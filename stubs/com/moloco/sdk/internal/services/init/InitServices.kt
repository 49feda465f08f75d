// Stand-in for the Moloco ad SDK's init services (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.services.init

import com.moloco.sdk.internal.services.DeviceServices
import com.moloco.sdk.internal.services.NetworkServices
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import io.ktor.client.HttpClient

interface InitService
class InitServiceImpl(
    val deviceServices: DeviceServices,
    val networkServices: NetworkServices,
    val userTracker: UserTracker,
    val sdkVersion: String,
    val initUrl: String,
    val requestTimeoutMillis: Long,
    val httpClient: HttpClient,
) : InitService

interface InitTrackingService
class InitTrackingServiceImpl(val url: String, val environment: String, val transport: PersistentTransport) :
    InitTrackingService

interface Initializer
class InitializerImpl(val initService: InitService) : Initializer
