/*
 * Supplies a fixed VAST ad state for the medium video template preview: never loading, always
 * visible, and showing video content backed by a NativeMediumVideoPreviewState. Every user action
 * (button, skip, close, replay) is accepted and ignored.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback.PlayerState
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Static ad state holding a preview video player for the medium video template preview.
 */
internal class NativeMediumPreviewAdState : VastAdState {
    override val isLoading: StateFlow<Boolean> = MutableStateFlow(false)
    override val isVisible: StateFlow<Boolean> = MutableStateFlow(true)
    /**
     * The video content wraps one preview player created when this state is constructed, so
     * repeated reads of adState share that player. The second argument is passed as false.
     */
    override val adState: StateFlow<VastAdState.Content?> =
        MutableStateFlow(VastAdState.Content.Video(NativeMediumVideoPreviewState(), false))
    /**
     * This is a getter, so each read builds a new flow that stays Idle. Separate reads never share
     * one flow instance.
     */
    override val playbackState: StateFlow<PlayerState>
        get() = MutableStateFlow(PlayerState.Status.Idle)
    override fun onButtonTypeClick(buttonType: Event.Button.Type) {}
    override fun onSkip() {}
    override fun onClose() {}
    override fun onReplay() {}

    override fun onButtonClick(button: Event.Button) {}
}
