/*
 * Holds the SDK's Koin-resolved dependencies as lazy properties on one container reachable through
 * the companion. Building an instance sets up the shared Koin context and installs the core module
 * before any property is read. Each inject then resolves from KoinContext.koin via the getKoin
 * override. Core is built per call, with the init response as a parameter.
 */
package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.Init
import com.moloco.sdk.internal.Core
import com.moloco.sdk.internal.services.CoreServices
import com.moloco.sdk.internal.services.DeviceServices
import com.moloco.sdk.internal.services.LifecycleAnalytics
import com.moloco.sdk.internal.services.NetworkServices
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.Initializer
import com.moloco.sdk.internal.services.usertracker.UserTracker
import com.moloco.sdk.xenoss.sdkdevkit.android.core.koin.CoreKoinModule
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreUtils
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.PersistentStorage
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportProvider
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * SDK level container, to hold lazy delegates for the SDK dependencies resolved through Koin.
 */
internal class SdkComponent(val context: Context) : KoinComponent {
    companion object {
        /**
         * Must be assigned before it is read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var component: SdkComponent

        val isInitialized get() = ::component.isInitialized
    }

    init {
        // Koin init sdk
        KoinContext.initialize(context) // ensure global context for all koin usages
        // Order matters: initialize must set the context before getKoin() first triggers the lazy
        // Koin build.
        CoreKoinModule.install(getKoin()) // eager install core module
    }

    val coreServices by inject<CoreServices>()
    val networkServices by inject<NetworkServices>()
    val deviceServices by inject<DeviceServices>()
    val userTracker by inject<UserTracker>()
    val initService by inject<InitService>()
    val initializer by inject<Initializer>()
    val persistentStorage by inject<PersistentStorage>()
    val coreUtils by inject<CoreUtils>()
    val lifecycleAnalytics by inject<LifecycleAnalytics>()

    /**
     * Makes every inject in this class resolve from the SDK's own Koin rather than a global one.
     */
    override fun getKoin(): Koin = KoinContext.koin

    fun getPersistentTransport(): PersistentTransport = PersistentTransportProvider.provide()

    fun createCore(initResponse: Init.SDKInitResponse): Core {
        // The delegate is read at once on return, so resolution happens inside this call.
        val core by inject<Core> { parametersOf(initResponse) }
        return core
    }
}
