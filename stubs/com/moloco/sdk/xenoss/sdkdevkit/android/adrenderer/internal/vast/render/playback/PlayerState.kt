// Stand-in for the ad SDK devkit's player state (an ad renderer, not rebuilt).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback

sealed interface PlayerState {
    enum class Status : PlayerState { Idle }
}
