// Stand-in for the ad SDK devkit's core Koin module (an ad SDK, not rebuilt): storage, utils, core data and config, transport.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.koin

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreDataService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreUtils
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.PersistentStorage
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.module

object CoreKoinModule {
    private val module = module {
        single { PersistentStorage(androidContext()) }
        single { CoreUtils() }
        single { CoreDataService() }
        single { CoreConfigService() }
        single<PersistentTransport> { PersistentTransportProvider.provide() }
    }

    fun install(koin: Koin) {
        koin.loadModules(listOf(module))
    }
}
