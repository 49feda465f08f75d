/*
 * Wires SDK initialization into Koin, where the initializer depends on the init service and that
 * service takes injected dependencies plus fixed request settings. Separate singletons handle init
 * tracking and the init response.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.Init
import com.moloco.sdk.internal.InitResponseHandler
import com.moloco.sdk.internal.InitResponseHandlerImpl
import com.moloco.sdk.internal.initTrackingEnvironment
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingService
import com.moloco.sdk.internal.services.init.InitTrackingServiceImpl
import com.moloco.sdk.internal.services.init.Initializer
import com.moloco.sdk.internal.services.init.InitializerImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.httpClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.persistentTransport
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

internal val initModule = module(createdAtStart = false) {
    single {
        // A lookup of this handler needs an Init.SDKInitResponse already in the container, or Koin
        // fails the lookup.
        InitResponseHandlerImpl(
            get<Init.SDKInitResponse>(),
            get()
        )
    }.withOptions {
        bind<InitResponseHandler>()
    }

    // Declared with the interface type directly, so it resolves only as InitTrackingService.
    single<InitTrackingService> {
        InitTrackingServiceImpl(
            "https://noti-{{region}}.ads-sdk.example/sdk/init",
            initTrackingEnvironment(),
            persistentTransport()
        )
    }

    // Besides three injected dependencies, it gets a fixed SDK version, the init endpoint and a
    // 5000 ms request timeout.
    single<InitService> {
        InitServiceImpl(
            get(),
            get(),
            get(),
            /* sdkVersion = */ "2.3.0",
            /* initUrl = */ "https://sdkapi.dsp-api.example/v2/init",
            /* requestTimeoutMillis = */ 5000L,
            httpClient()
        )
    }

    // Receives the shared InitService singleton declared above.
    single {
        InitializerImpl(
            /* initService = */ get()
        )
    }.withOptions {
        bind<Initializer>()
    }
}
