// Stands in for me.onebone.toolbar (compose-collapsing-toolbar): the toolbar above the body, no collapsing.
package me.onebone.toolbar

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

interface CollapsingToolbarScope
interface CollapsingToolbarScaffoldScope
class CollapsingToolbarScaffoldState
enum class ScrollStrategy { EnterAlways }

private object Scopes : CollapsingToolbarScope, CollapsingToolbarScaffoldScope

@Composable
fun rememberCollapsingToolbarScaffoldState() = remember { CollapsingToolbarScaffoldState() }

@Composable
fun CollapsingToolbarScaffold(
    modifier: Modifier,
    state: CollapsingToolbarScaffoldState,
    scrollStrategy: ScrollStrategy,
    toolbar: @Composable CollapsingToolbarScope.() -> Unit,
    body: @Composable CollapsingToolbarScaffoldScope.() -> Unit
) {
    // The state and scroll strategy are ignored, while the library uses them to shrink the toolbar
    // as the body scrolls.
    Column(modifier) {
        Scopes.toolbar()
        Box(Modifier.weight(1f).fillMaxWidth()) { Scopes.body() }
    }
}
