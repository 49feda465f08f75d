/*
 * Implements VideoPlayer with fixed state for the medium video template preview: position zero,
 * playing true, no overlay, skippable, and player status Idle. Lifecycle, progress, visibility,
 * mute, click and position calls do nothing, so no exposed flow changes on its own. Only a caller
 * writing to the mutable flows can move them.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.VastError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.PlaybackPosition
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastOverlay
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.VastProgress
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.playback.PlayerState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.VideoPlayer
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.UserEventService.Event
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Static video player used by the medium video template preview; all callbacks are no-ops.
 */
internal class NativeMediumVideoPreviewState : VideoPlayer {

    /**
     * Starts at position 0L, with PlaybackPosition typed by Long.
     */
    private val _playbackPosition = MutableStateFlow(PlaybackPosition(0L))
    /**
     * Exposes the mutable backing flow itself, so any holder of the player can write the position.
     * onProgress does not update it.
     */
    override val playbackPosition: MutableStateFlow<PlaybackPosition<Long>>
        get() = _playbackPosition
    /**
     * Fixed remote MP4 address, joined from two literals at construction.
     */
    override val videoUrl: String =
        "https://file-examples.com/storage/" +
            "fee472ce6e64b122ba0c8b3/2017/04/file_example_MP4_640_3MG.mp4"

    /**
     * Starts true, and onPlay and onPause never change it, so the preview always reports playing
     * unless a caller writes to the flow.
     */
    private val _isPlaying = MutableStateFlow(true)
    override val isPlaying: MutableStateFlow<Boolean>
        get() = _isPlaying
    /**
     * Starts null, and nothing in this class sets it.
     */
    private val _overlayState = MutableStateFlow<VastOverlay?>(null)
    override val overlayState: MutableStateFlow<VastOverlay?>
        get() = _overlayState

    override val isSkippable: Boolean
        get() = true

    override fun onPlay() {}
    override fun onResume() {}
    override fun onPause() {}
    override fun onComplete() {}
    override fun onError(error: VastError) {}
    override fun onProgress(progress: VastProgress) {}

    /**
     * A getter returning a new Idle flow on each read, so it reports Idle while isPlaying reports
     * true.
     */
    override val playerState: StateFlow<PlayerState>
        get() = MutableStateFlow(PlayerState.Status.Idle)

    override fun setVisible(visible: Boolean) {}

    override fun setMuted(muted: Boolean) {}

    override fun onButtonTypeClick(buttonType: Event.Button.Type) {}

    override fun onButtonClick(button: Event.Button) {}

    override fun onPositionChanged(position: Event.Position) {}
    /**
     * Holds no resources, so destroy has nothing to release.
     */
    override fun destroy() {}
}
