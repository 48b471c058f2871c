/*
 * Shows a list of media items for the key held in key, each drawn as a rounded, tinted card with
 * an image and a title laid over its bottom. The media state is built from key's current value and
 * passed to MediaList, which calls the item lambda for each entry. Tapping a card writes that
 * item's json string into detailInfo, the only way this screen reports a choice back to the
 * caller, who owns both state objects.
 */
package app.obrovio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import app.animation.AnimatedImage
import app.ui.media.MediaList
import app.ui.media.rememberMediaState
import app.media.MediaKey
import app.theme.AppTheme

/**
 * Represents the composable function for displaying a list of hand crafts.
 *
 * @param detailInfo A state object that receives the detail data of the clicked hand craft.
 * @param key A state object holding the key the list is loaded for.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun ObroVioListScreen(detailInfo: MutableState<String>, key: MutableState<String>) {
    // key.value is read during composition, so a change to key recomposes this function; whether
    // that yields a new state is up to rememberMediaState.
    val state = rememberMediaState(media = MediaKey(key.value))
    Box(modifier = Modifier.fillMaxSize()) {
        MediaList(
            modifier = Modifier,
            state = state,
            { media ->
                Box(
                    modifier = Modifier
                        .padding(6.dp)
                        .fillMaxWidth()
                        .clip(AppTheme.shapes.large)
                        .background(color = AppTheme.colors.primary.copy(alpha = 0.5f))
                        .clickable {
                            // This replaces any earlier value, so only the last tapped card's json
                            // is kept.
                            detailInfo.value = media.json
                        },
                ) {
                    // The width-to-height ratio is 1.61803, so a card 320dp wide gets an image
                    // about 198dp tall; Crop fills that area and trims whatever overflows.
                    AnimatedImage(
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(ratio = 1.61803f),
                        model = media.icon,
                        contentScale = ContentScale.Crop,
                    )
                    // Box stacks its children, so this label is drawn over the bottom of the
                    // image. The gradient behind it fades from transparent to onBackground, and
                    // the text uses the background color to stand out against the darker end.
                    Text(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(
                                brush = Brush.verticalGradient(
                                    colors = listOf(Color.Transparent, AppTheme.colors.onBackground),
                                ),
                            )
                            .padding(start = 6.dp, top = 10.dp, end = 6.dp, bottom = 6.dp)
                            .align(alignment = Alignment.BottomStart),
                        text = media.title,
                        color = AppTheme.colors.background,
                        style = AppTheme.typography.overline,
                    )
                }
            },
            2,
            -1,
        )
    }
}
