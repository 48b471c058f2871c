/*
 * Lets a Boolean gate a composable block, as in flag.ShowIf { ... }.
 */
package app.widget

import androidx.compose.runtime.Composable

/**
 * Draws content only while the receiver is true.
 */
@Composable
fun Boolean.ShowIf(content: @Composable () -> Unit) {
    if (this) content()
}
