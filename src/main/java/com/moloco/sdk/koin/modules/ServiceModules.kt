/*
 * Registers the Koin bindings for the SDK's services and its preferences storage. Each service
 * interface gets a new implementation on every lookup, with constructor parameters resolved from
 * the Koin graph. GameConfig is one shared GameStarter backed by a preferences DataStore. Koin
 * must be started with androidContext before GameConfig is first resolved.
 */
package com.moloco.sdk.koin.modules

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStoreFile
import com.moloco.sdk.internal.services.AnalyticsSink
import com.moloco.sdk.internal.services.AnalyticsSinkImpl
import com.moloco.sdk.internal.services.Bidder
import com.moloco.sdk.internal.services.BidderImpl
import com.moloco.sdk.internal.services.Clock
import com.moloco.sdk.internal.services.ClockImpl
import com.moloco.sdk.internal.services.Connection
import com.moloco.sdk.internal.services.ConnectionImpl
import com.moloco.sdk.internal.services.GameConfig
import com.moloco.sdk.internal.services.GameStarter
import com.moloco.sdk.internal.services.Info
import com.moloco.sdk.internal.services.InfoImpl
import com.moloco.sdk.internal.services.Network
import com.moloco.sdk.internal.services.NetworkImpl
import com.moloco.sdk.internal.services.Tracker
import com.moloco.sdk.internal.services.TrackerImpl
import com.moloco.sdk.internal.services.proto.ProtoSerializer
import com.moloco.sdk.internal.services.proto.ProtoSerializerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * Service modules.
 *
 * Koin modules for the SDK services and for the preferences data storage.
 */
const val PREFERENCES_FILE_NAME = "moloco_sdk_preferences"

/**
 * factoryOf creates a new instance on every injection, so these services share no state through
 * Koin.
 */
val servicesModule: Module = module {
    factoryOf(::InfoImpl) { bind<Info>() }
    factoryOf(::TrackerImpl) { bind<Tracker>() }
    factoryOf(::NetworkImpl) { bind<Network>() }
    factoryOf(::ClockImpl) { bind<Clock>() }
    factoryOf(::AnalyticsSinkImpl) { bind<AnalyticsSink>() }
    factoryOf(::ProtoSerializerImpl) { bind<ProtoSerializer>() }
    factoryOf(::BidderImpl) { bind<Bidder>() }
    factoryOf(::ConnectionImpl) { bind<Connection>() }
}

val storageModule: Module = module {
    // single keeps one DataStore per file, because DataStore does not allow several active
    // instances for the same file in one process.
    single<GameConfig> {
        // produceFile runs lazily on first DataStore access, not when this definition is resolved.
        val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
            produceFile = {
                // preferencesDataStoreFile is a top level extension function of Context
                androidContext().preferencesDataStoreFile(PREFERENCES_FILE_NAME)
            }
        )

        // GameStarter is the instance returned for every GameConfig request.
        GameStarter(dataStore)
    }
}
