// Stand-in for the Moloco ad SDK's device modules (an ad SDK, not rebuilt): device, network and core services, user tracker.
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.Core
import com.moloco.sdk.internal.services.CoreServices
import com.moloco.sdk.internal.services.DeviceServices
import com.moloco.sdk.internal.services.NetworkServices
import com.moloco.sdk.internal.services.usertracker.UserTracker
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

object DeviceModules {
    val deviceModule = module {
        single { DeviceServices(androidContext()) }
        single { NetworkServices(androidContext()) }
        single { CoreServices(get(), get()) }
        // The init response comes as a parameter of the resolution (SdkComponent.createCore).
        factory { Core(get()) }
    }

    val deviceInfoModule = module {
        single { UserTracker(get()) }
    }
}
