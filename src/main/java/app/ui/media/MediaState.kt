/*
 * Pages a MediaProvider into Compose state and shows it as a grid. MediaState holds the loaded
 * medias, the last page and the loading and end flags; MediaList calls loadNext on entry and each
 * time the last row composes, and loadNext's guards keep those calls from overlapping or running
 * past the end.
 */
package app.ui.media

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import app.animation.RowSplit
import app.media.Media
import app.media.MediaKey
import app.media.MediaProvider

/** The medias of one provider, loaded page by page; an empty page ends the list. */
class MediaState(val provider: MediaProvider) {
    val medias = mutableStateListOf<Media>()
    var page by mutableStateOf(0)
        private set
    var loading by mutableStateOf(false)
        private set
    var end by mutableStateOf(false)
        private set

    suspend fun loadNext() {
        // The check and the flag set run with no suspension between them, so a second call on the
        // same thread is dropped.
        if (loading || end) return
        loading = true
        try {
            val list = provider.loadMedias(page + 1, PAGE_SIZE)
            // page moves only on a non-empty page and loading clears in finally, so after a
            // throwing load the next call asks for the same page again.
            if (list.isEmpty()) end = true else { medias.addAll(list); page++ }
        } finally {
            loading = false
        }
    }

    companion object { const val PAGE_SIZE = 20 }
}

@Composable
fun rememberMediaState(media: MediaKey): MediaState = remember(media) { MediaState(media.provider()) }

/** Rows of [columns] medias; loads the first page on entry and the next when the last row shows. [limit] < 0: no limit. */
@Composable
fun MediaList(modifier: Modifier, state: MediaState, itemContent: @Composable (Media) -> Unit, columns: Int, limit: Int) {
    // limit 6 with columns 3 keeps two rows; once 6 are loaded, the last row stops asking for
    // more.
    val medias = if (limit < 0) state.medias else state.medias.take(limit)
    val rows = medias.chunked(columns)
    LaunchedEffect(state) { state.loadNext() }
    LazyColumn(modifier) {
        itemsIndexed(rows) { index, row ->
            if (index == rows.lastIndex && (limit < 0 || medias.size < limit)) LaunchedEffect(state, medias.size) { state.loadNext() }
            RowSplit(columns) { column -> row.getOrNull(column)?.let { itemContent(it) } }
        }
    }
}
