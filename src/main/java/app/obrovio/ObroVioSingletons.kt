/*
 * Stacks an animated tab screen and a detail screen in one top-start Box, and both screens share
 * one remembered string state.
 */
package app.obrovio

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import app.animation.AnimatedSection

internal object ObroVioSingletons {
    val content: @Composable () -> Unit = {
        val showDetail = remember { mutableStateOf("") }
        Box(contentAlignment = Alignment.TopStart) {
            AnimatedSection {
                ObroVioTabScreen(showDetail)
            }
            // Declared last, so the Box draws it above the tab section.
            ObroVioDetailScreen(showDetail)
        }
    }
}
