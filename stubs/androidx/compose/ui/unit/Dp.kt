// Stand-in for Jetpack Compose UI's Dp unit (not served).
package androidx.compose.ui.unit

data class Dp(val value: Float)

val Int.dp: Dp get() = Dp(toFloat())
