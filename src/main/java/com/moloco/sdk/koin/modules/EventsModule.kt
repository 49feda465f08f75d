/*
 * Registers the events services with Koin, not created at start, each bound to its interface so
 * callers resolve it by that type.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.events.EventsConfigServiceImpl
import com.moloco.sdk.internal.services.events.EventsServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventsConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventsService
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.withOptions
import org.koin.dsl.module

internal val eventsModule = module(createdAtStart = false) {
    // Factory: every lookup builds a new instance and resolves all eight arguments by their
    // parameter types.
    factory {
        EventsServiceImpl(
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }.withOptions {
        bind<EventsService>()
    }

    // Single: one shared instance for the whole container.
    single {
        EventsConfigServiceImpl()
    }.withOptions {
        bind<EventsConfigService>()
    }
}
