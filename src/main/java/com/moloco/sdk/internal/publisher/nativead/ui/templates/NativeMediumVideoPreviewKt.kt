/*
 * Renders the medium video native template at a fixed 300 by 250 dp with hard-coded sample
 * content, for design-time preview. The NativeMediumVideoAd's media is driven by
 * NativeMediumPreviewAdState, which in turn provides the fixed video player. Every click,
 * impression and provider callback is an empty lambda, so nothing in the preview reacts to input.
 */
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Lets the capitalised composable name Content pass the function-naming lint check.
 */
@Suppress("FunctionNaming")
internal object NativeMediumVideoPreviewKt {
    @Composable
    fun Content() {
        // The rating is given as 4.0 against a max of 5. The trailing lambda on the icon image is
        // also empty.
        NativeMediumVideo(
            modifier = Modifier.size(width = 300.dp, height = 250.dp),
            nativeMedium = NativeMediumVideoAd(
                media = NativeMediumVideoAd.Media(
                    state = NativeMediumPreviewAdState(),
                    onClick = {},
                ),
                title = NativeAdContent.Text(
                    data = "Bubble Pop! Puzzle Game Legend",
                    onClick = {},
                ),
                subtitle = NativeAdContent.Text(
                    data = "Sample Studio",
                    onClick = {},
                ),
                icon = NativeAdContent.Image("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s") { },
                rating = NativeAdContent.Rating(
                    data = 4.0f,
                    onClick = {},
                    max = 5,
                ),
                action = NativeAdContent.Button(
                    data = "Download Now",
                    onClick = {},
                ),
                provider = {},
                onImpression = {},
            ),
        )
    }
}
