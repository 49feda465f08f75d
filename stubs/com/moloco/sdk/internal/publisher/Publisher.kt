// Stand-in for the Moloco ad SDK's publisher service (an ad SDK, not rebuilt).
package com.moloco.sdk.internal.publisher

interface PublisherDependency
class PublisherService : PublisherDependency
