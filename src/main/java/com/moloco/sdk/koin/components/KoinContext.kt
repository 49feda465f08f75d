package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.DeviceModules
import com.moloco.sdk.koin.modules.analyticsModule
import com.moloco.sdk.koin.modules.errorModule
import com.moloco.sdk.koin.modules.eventsModule
import com.moloco.sdk.koin.modules.initModule
import com.moloco.sdk.koin.modules.networkModule
import com.moloco.sdk.koin.modules.publisherModule
import com.moloco.sdk.koin.modules.servicesModule
import com.moloco.sdk.koin.modules.storageModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

/**
 * Koin kotlin global application context:
 * it is accessible as a global shared resource and is created once for the app.
 */
object KoinContext {
    private lateinit var appContext: Context

    /**
     * Built once on first access and reused; reading it before initialize() throws because
     * appContext is still unset.
     */
    val koin: Koin by lazy {
        koinApplication {
            androidContext(appContext)
            modules(networkModule)
            modules(DeviceModules.deviceModule)
            modules(DeviceModules.deviceInfoModule)
            modules(storageModule)
            modules(eventsModule)
            modules(initModule, publisherModule)
            modules(analyticsModule)
            modules(servicesModule, errorModule)
        }.koin
    }

    // must be called before the Koin instance is first accessed
    fun initialize(context: Context) {
        // A repeated call only logs and then replaces appContext, but the Koin instance, if
        // already built, keeps the first context.
        if (::appContext.isInitialized) MolocoLogger.error("MolocoSDKKoinContext", "Already initialized!")
        // Storing the application context avoids holding an Activity for the life of the process.
        appContext = context.applicationContext
    }
}
