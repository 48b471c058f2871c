package app.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.animation.AnimatedImage
import coil.request.ImageRequest
import coil.size.Size

/** An image from [url], decoded at [size]. */
@Composable
fun NetImage(url: String, modifier: Modifier, size: Size, contentScale: ContentScale) =
    AnimatedImage(modifier, ImageRequest.Builder(LocalContext.current).data(url).size(size).build(), contentScale)

/** A line [height] dp high. */
@Composable
fun SpacerLine(height: Int, modifier: Modifier) = Spacer(modifier.height(height.dp))
