/*
 * Compose building blocks shared by the screens: a one-time fade-in, an asset PNG that leaves an
 * empty box when it cannot be read, a fixed gap, a row of equal cells, and Coil-backed images,
 * where RemoteImage passes its url string to AnimatedImage as the model.
 */
package app.animation

import android.graphics.BitmapFactory
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage

/** Fades its content in once, when it first enters composition. */
@Composable
fun AnimatedSection(content: @Composable () -> Unit) {
    // The state starts hidden with its target set to visible, so the fade runs on first
    // composition; remember keeps recompositions from replaying it.
    val visible = remember { MutableTransitionState(false).apply { targetState = true } }
    AnimatedVisibility(visibleState = visible, enter = fadeIn()) { content() }
}

/** A PNG from the app's assets; [tint] null keeps its own colours. A missing asset leaves the space empty. */
@Composable
fun AssetIcon(path: String, modifier: Modifier, tint: Color? = null) {
    val context = LocalContext.current
    // Decoded once per path; runCatching turns a missing asset, or a stream BitmapFactory cannot
    // decode, into null.
    val bitmap = remember(path) {
        runCatching { context.assets.open(path).use { BitmapFactory.decodeStream(it).asImageBitmap() } }.getOrNull()
    }
    // The empty Box still takes the size modifier gives it, so the layout keeps its place.
    if (bitmap == null) Box(modifier)
    else Image(bitmap, contentDescription = null, modifier = modifier, colorFilter = tint?.let { ColorFilter.tint(it) })
}

@Composable
fun HandSpacer() = Spacer(Modifier.width(8.dp))

/** A full-width row of [count] equal cells, [gap] dp apart; the cells share the height of the tallest. */
@Composable
fun RowSplit(count: Int, gap: Int = 0, content: @Composable (Int) -> Unit) {
    // IntrinsicSize.Min with weight 1f gives equal widths and the tallest cell's height; a 300 dp
    // row with count 3 and gap 10 gives cells of (300 − 20) / 3 ≈ 93.3 dp.
    Row(Modifier.fillMaxWidth().height(IntrinsicSize.Min), horizontalArrangement = Arrangement.spacedBy(gap.dp)) {
        repeat(count) { Box(Modifier.weight(1f)) { content(it) } }
    }
}

/** An image loaded by Coil from [model] (a url, or an ImageRequest). */
@Composable
fun AnimatedImage(modifier: Modifier, model: Any?, contentScale: ContentScale) =
    AsyncImage(model = model, contentDescription = null, modifier = modifier, contentScale = contentScale)

@Composable
fun RemoteImage(url: String, modifier: Modifier, contentScale: ContentScale) = AnimatedImage(modifier, url, contentScale)
