// Stand-in for the ad SDK devkit's VAST video player type (an ad renderer, not rebuilt).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.VastError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastOverlay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback.PlayerState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.Event
import kotlinx.coroutines.flow.StateFlow

interface VideoPlayer {
    val playbackPosition: StateFlow<PlaybackPosition<Long>>
    val videoUrl: String
    val isPlaying: StateFlow<Boolean>
    val overlayState: StateFlow<VastOverlay?>
    val isSkippable: Boolean
    val playerState: StateFlow<PlayerState>
    fun onPlay()
    fun onResume()
    fun onPause()
    fun onComplete()
    fun onError(error: VastError)
    fun onProgress(progress: VastProgress)
    fun setVisible(visible: Boolean)
    fun setMuted(muted: Boolean)
    fun onButtonTypeClick(buttonType: Event.Button.Type)
    fun onButtonClick(button: Event.Button)
    fun onPositionChanged(position: Event.Position)
    fun destroy()
}
