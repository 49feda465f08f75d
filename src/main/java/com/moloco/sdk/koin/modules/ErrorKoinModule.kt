/*
 * Registers the error handler as a Koin singleton, so every lookup shares one ErrorHandlerImpl and
 * one ErrorApiClient. PersistentTransport must be bound in another module before the first lookup.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.error.ErrorHandler
import com.moloco.sdk.internal.error.ErrorHandlerImpl
import com.moloco.sdk.internal.error.api.ErrorApiClient
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport
import org.koin.dsl.module

/**
 * Koin module for error handling components.
 */
val errorModule = module {
    single<ErrorHandler> {
        ErrorHandlerImpl(
            errorApiClient = ErrorApiClient(get<PersistentTransport>())
        )
    }
}
