// Stand-in for the ad SDK devkit's VAST error (an ad renderer, not rebuilt).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors

class VastError(val code: Int)
