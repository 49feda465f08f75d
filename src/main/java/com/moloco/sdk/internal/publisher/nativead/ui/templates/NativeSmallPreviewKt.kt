/*
 * Renders the small native template at 320 by 100 dp with hard-coded sample title, subtitle, icon,
 * rating and button label, for design-time preview. Unlike the medium preview, it uses plain
 * NativeAdContent with no media or ad state. Every callback is an empty lambda.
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
internal object NativeSmallPreviewKt {
    @Composable
    fun Content() {
        // The rating is 4.0 out of a max of 5.
        NativeSmall(
            modifier = Modifier.size(width = 320.dp, height = 100.dp),
            nativeAd = NativeAdContent(
                icon = NativeAdContent.Image("https://encrypted-tbn0.gstatic.com/images?q=tbn:ANd9GcTJGMIttEjf8B1rP9xaWUviUNJBuGjpTCc-7GpRW5Ue&s") { },
                title = NativeAdContent.Text(
                    data = "Bubble Pop! Puzzle Game Legend",
                    onClick = {},
                ),
                subtitle = NativeAdContent.Text(
                    data = "Sample Studio",
                    onClick = {},
                ),
                rating = NativeAdContent.Rating(
                    data = 4.0f,
                    onClick = {},
                    max = 5,
                ),
                action = NativeAdContent.Button(
                    data = "Download Now",
                    onClick = {},
                ),
                onImpression = {},
                provider = {},
            ),
        )
    }
}
