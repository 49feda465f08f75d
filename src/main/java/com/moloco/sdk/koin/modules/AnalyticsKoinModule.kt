/*
 * Registers the analytics bindings in Koin so that a lifecycle analytics object can be built from
 * the app process lifecycle and a listener, which itself wraps the analytics service and an
 * analytics sink. Every binding is a factory, so each lookup of LifecycleAnalytics builds a fresh
 * listener and a fresh analytics service beneath it.
 */
package com.moloco.sdk.koin.modules

import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.internal.services.LifecycleAnalytics
import com.moloco.sdk.internal.services.LifecycleAnalyticsImpl
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.AnalyticsSink
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.analytics.AnalyticsServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreDataService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CoreConfigService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentTransportProvider
import org.koin.dsl.module

/**
 * Koin module for analytics-related dependencies.
 */
val analyticsModule = module {
    // The persistent transport comes straight from PersistentTransportProvider, not from Koin.
    // CoreDataService and CoreConfigService must be bound in another loaded module, or resolution
    // fails.
    factory<AnalyticsService> {
        AnalyticsServiceImpl(
            xenossPersistentTransport = PersistentTransportProvider.provide(),
            coreDataService = get<CoreDataService>(),
            coreConfigService = get<CoreConfigService>(),
        )
    }
    // AnalyticsSink is not declared here, so it must come from another module.
    factory<SingleObserverBackgroundThenForegroundAnalyticsListener> {
        SingleObserverBackgroundThenForegroundAnalyticsListener(
            analyticsService = get<AnalyticsService>(),
            analyticsSink = get<AnalyticsSink>(),
        )
    }
    // The lifecycle is read from ProcessLifecycleOwner when this factory runs, so it tracks the
    // whole process, not a single screen.
    factory<LifecycleAnalytics> {
        LifecycleAnalyticsImpl(
            lifecycle = ProcessLifecycleOwner.get().lifecycle,
            analyticsFgBgTracker = get<SingleObserverBackgroundThenForegroundAnalyticsListener>(),
        )
    }
}
