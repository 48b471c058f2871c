/*
 * Holds one fixed lazy-list item lambda that renders the "detail" section header.
 */
package app.obrovio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.widget.SectionHeader

internal object DetailSingletons {
    val detailHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("detail")
    }
}
