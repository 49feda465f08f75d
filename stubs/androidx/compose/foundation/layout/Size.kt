// Stand-in for Jetpack Compose foundation's size modifier (not served).
package androidx.compose.foundation.layout

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

class SizeModifier(val width: Dp, val height: Dp) : Modifier

fun Modifier.size(width: Dp, height: Dp): Modifier = then(SizeModifier(width, height))
