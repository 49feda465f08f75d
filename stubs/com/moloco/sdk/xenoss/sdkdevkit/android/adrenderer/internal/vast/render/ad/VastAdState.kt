// Stand-in for the ad SDK devkit's VAST ad state type (an ad renderer, not rebuilt).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoPlayer
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback.PlayerState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.Event
import kotlinx.coroutines.flow.StateFlow

interface VastAdState {
    val isLoading: StateFlow<Boolean>
    val isVisible: StateFlow<Boolean>
    val adState: StateFlow<Content?>
    val playbackState: StateFlow<PlayerState>
    fun onButtonTypeClick(buttonType: Event.Button.Type)
    fun onSkip()
    fun onClose()
    fun onReplay()
    fun onButtonClick(button: Event.Button)

    sealed interface Content {
        class Video(val player: VideoPlayer, val showControls: Boolean) : Content
    }
}
