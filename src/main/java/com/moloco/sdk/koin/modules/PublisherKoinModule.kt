/*
 * Binds PublisherService as a factory that can also be resolved as PublisherDependency. Each
 * lookup of either type creates a new instance.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.publisher.PublisherDependency
import com.moloco.sdk.internal.publisher.PublisherService
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * Koin module for publisher-related dependencies.
 */
val publisherModule = module {
    factory {
        PublisherService()
    }.bind<PublisherDependency>()
}
