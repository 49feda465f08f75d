// Stand-in for the ad SDK devkit's VAST render values (an ad renderer, not rebuilt).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render

data class PlaybackPosition<T>(val position: T)
class VastOverlay
class VastProgress(val positionMillis: Long, val durationMillis: Long)
