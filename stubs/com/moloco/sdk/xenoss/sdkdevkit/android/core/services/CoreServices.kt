// Stand-in for the ad SDK devkit's core services (an ad SDK, not rebuilt): types only, and the user event model.
package com.moloco.sdk.xenoss.sdkdevkit.android.core.services

import android.content.Context

class CoreUtils
class PersistentStorage(val context: Context)
class CoreDataService
class CoreConfigService
interface EventsService
interface EventsConfigService

interface UserEventService {
    class Event {
        class Button(val type: Type) {
            enum class Type { CTA, CLOSE, SKIP, MUTE }
        }

        class Position(val x: Float, val y: Float)
    }
}
