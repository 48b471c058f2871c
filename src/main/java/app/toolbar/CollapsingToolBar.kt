/*
 * Wraps the collapsing-toolbar library's scaffold so screens pass just a header and a body.
 */
package app.toolbar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import me.onebone.toolbar.CollapsingToolbarScaffold
import me.onebone.toolbar.CollapsingToolbarScaffoldScope
import me.onebone.toolbar.CollapsingToolbarScaffoldState
import me.onebone.toolbar.CollapsingToolbarScope
import me.onebone.toolbar.ScrollStrategy
import me.onebone.toolbar.rememberCollapsingToolbarScaffoldState

@Composable
fun CollapsingToolBar(
    head: @Composable CollapsingToolbarScope.() -> Unit,
    state: CollapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState(),
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit = {},
) {

    // EnterAlways brings the header back on any scroll toward the top, not only at the list's
    // start; the default remembered state keeps the collapse across recompositions.
    CollapsingToolbarScaffold(
        modifier = Modifier,
        state = state,
        scrollStrategy = ScrollStrategy.EnterAlways,
        toolbar = {
            head()
        }
    ) {
        body()
    }
}
