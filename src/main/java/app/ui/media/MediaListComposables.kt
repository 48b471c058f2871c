/*
 * Stores composable lambdas for the media list as top-level values: a full-width 168 dp animated
 * placeholder item, a screen tag item, and several renderers that each draw one Media through
 * MediaItem.
 */
package app.ui.media

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.animation.AnimationBox
import app.media.Media
import app.widget.ScreenTag

internal object MediaListComposables {

	val emptySpacerLambda: @Composable LazyItemScope.() -> Unit = {
		AnimationBox(Modifier.fillMaxWidth().height(168.dp))
	}

	val titleTextLambda: @Composable LazyItemScope.() -> Unit = {
		ScreenTag("MediaListScreen")
	}

}

/**
 * The numbered renderers have identical bodies, so editing one leaves the others unchanged.
 */
internal val mediaItemLambda1: @Composable (Media) -> Unit = {
	MediaItem(it)
}

internal val mediaItemLambda2: @Composable (Media) -> Unit = {
	MediaItem(it)
}

internal val mediaItemLambda5: @Composable (Media) -> Unit = {
	MediaItem(it)
}

internal val mediaItemLambda6: @Composable (Media) -> Unit = {
	MediaItem(it)
}

internal val mediaItemLambda7: @Composable (Media) -> Unit = {
	MediaItem(it)
}
