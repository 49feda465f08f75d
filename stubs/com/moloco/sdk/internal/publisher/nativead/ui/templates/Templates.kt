// Stand-in for the Moloco ad SDK's native-ad templates (a renderer, not rebuilt): the ad models, and templates that record what they lay out.
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.VastAdState

class NativeAdContent(
    val icon: Image?,
    val title: Text?,
    val subtitle: Text?,
    val rating: Rating?,
    val action: Button?,
    val onImpression: () -> Unit,
    val provider: () -> Unit,
) {
    class Text(val data: String, val onClick: () -> Unit)
    class Image(val url: String, val onClick: () -> Unit)
    class Rating(val data: Float, val onClick: () -> Unit, val max: Int)
    class Button(val data: String, val onClick: () -> Unit)
}

class NativeMediumVideoAd(
    val media: Media,
    val title: NativeAdContent.Text?,
    val subtitle: NativeAdContent.Text?,
    val icon: NativeAdContent.Image?,
    val rating: NativeAdContent.Rating?,
    val action: NativeAdContent.Button?,
    val provider: () -> Unit,
    val onImpression: () -> Unit,
) {
    class Media(val state: VastAdState, val onClick: () -> Unit)
}

/** One template laid out: its name, modifier and ad. */
class LaidOutTemplate(val name: String, val modifier: Modifier, val ad: Any)

object TemplateLayouts {
    val laidOut = mutableListOf<LaidOutTemplate>()
}

@Composable
fun NativeMediumVideo(modifier: Modifier, nativeMedium: NativeMediumVideoAd) {
    // Nothing is drawn; each composition, recompositions included, appends one more entry to the
    // shared list.
    TemplateLayouts.laidOut += LaidOutTemplate("NativeMediumVideo", modifier, nativeMedium)
}

@Composable
fun NativeSmall(modifier: Modifier, nativeAd: NativeAdContent) {
    TemplateLayouts.laidOut += LaidOutTemplate("NativeSmall", modifier, nativeAd)
}
