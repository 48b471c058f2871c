/*
 * Holds fixed lazy-list item lambdas for a "plane" section header and a bottom animated spacer.
 */
package app.obrovio

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.animation.AnimatedSpacer
import app.widget.SectionHeader

internal object PlaneListSingletons {
    /**
     * Stored as an object field, so every read returns the same lambda instance.
     */
    val planeHeader: @Composable LazyItemScope.() -> Unit = {
        SectionHeader("plane")
    }
    val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
        AnimatedSpacer(80)
    }
}
