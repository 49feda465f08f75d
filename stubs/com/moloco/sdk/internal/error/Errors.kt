// Stand-in for the Moloco ad SDK's error reporting (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.error

import com.moloco.sdk.internal.error.api.ErrorApiClient

interface ErrorHandler
class ErrorHandlerImpl(val errorApiClient: ErrorApiClient) : ErrorHandler
