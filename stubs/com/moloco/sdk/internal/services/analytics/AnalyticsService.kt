// Stand-in for the Moloco ad SDK's analytics service (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.services.analytics

import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreDataService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport

interface AnalyticsService
class AnalyticsServiceImpl(
    val xenossPersistentTransport: PersistentTransport,
    val coreDataService: CoreDataService,
    val coreConfigService: CoreConfigService,
) : AnalyticsService
