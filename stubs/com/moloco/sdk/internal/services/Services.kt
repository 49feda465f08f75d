// Stand-in for the Moloco ad SDK's services (an ad SDK, not rebuilt): types and plain implementations.
package com.moloco.sdk.internal.services

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.lifecycle.Lifecycle
import com.moloco.sdk.internal.services.analytics.AnalyticsService

class DeviceServices(val context: Context)
class NetworkServices(val context: Context)
class CoreServices(val deviceServices: DeviceServices, val networkServices: NetworkServices)

interface LifecycleAnalytics
class LifecycleAnalyticsImpl(
    val lifecycle: Lifecycle,
    val analyticsFgBgTracker: SingleObserverBackgroundThenForegroundAnalyticsListener,
) : LifecycleAnalytics

class SingleObserverBackgroundThenForegroundAnalyticsListener(
    val analyticsService: AnalyticsService,
    val analyticsSink: AnalyticsSink,
)

interface AnalyticsSink
class AnalyticsSinkImpl : AnalyticsSink
interface Bidder
class BidderImpl : Bidder
interface Clock
class ClockImpl : Clock
interface Connection
class ConnectionImpl : Connection
interface Info
class InfoImpl : Info
interface Network
class NetworkImpl : Network
interface Tracker
class TrackerImpl : Tracker

interface GameConfig
class GameStarter(val dataStore: DataStore<Preferences>) : GameConfig
