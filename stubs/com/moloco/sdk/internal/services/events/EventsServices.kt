// Stand-in for the Moloco ad SDK's events services (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.services.events

import com.moloco.sdk.internal.services.Clock
import com.moloco.sdk.internal.services.Connection
import com.moloco.sdk.internal.services.Info
import com.moloco.sdk.internal.services.Network
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreDataService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventsConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.EventsService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransport

class EventsServiceImpl(
    val config: EventsConfigService,
    val coreData: CoreDataService,
    val coreConfig: CoreConfigService,
    val transport: PersistentTransport,
    val clock: Clock,
    val connection: Connection,
    val network: Network,
    val info: Info,
) : EventsService

class EventsConfigServiceImpl : EventsConfigService
