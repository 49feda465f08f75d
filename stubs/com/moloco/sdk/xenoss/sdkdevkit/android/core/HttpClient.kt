// Stand-in for the ad SDK devkit's HTTP client factory (an ad SDK, not rebuilt): a ktor client on the CIO engine.
package com.moloco.sdk.xenoss.sdkdevkit.android.core

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO

fun httpClient(): HttpClient = HttpClient(CIO)
