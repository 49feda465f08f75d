/*
 * Provides one shared HTTP client and one JSON configuration to the Koin container, each created
 * on first request.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.defaultJson
import com.moloco.sdk.xenoss.sdkdevkit.android.core.httpClient
import io.ktor.client.HttpClient
import kotlinx.serialization.json.Json
import org.koin.dsl.module

internal val networkModule = module(createdAtStart = false) {
    single<HttpClient> {
        httpClient()
    }

    single<Json> {
        defaultJson()
    }
}
