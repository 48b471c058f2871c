/*
 * Top-of-screen pieces: a spacer as tall as the status bar inset, and a single-line title bar
 * whose optional back text runs onBack.
 */
package app.common

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.windowInsetsTopHeight
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/**
 * Its height follows the status bar inset, so content placed below it starts under the system bar.
 */
@Composable
fun StatusBarSpacer() = Spacer(Modifier.windowInsetsTopHeight(WindowInsets.statusBars))

/** A bar with the title [content]; [cancelTitle] shows the back control ("返回"), which calls [onBack]. */
@Composable
fun TitleBar(content: String, cancelTitle: Boolean, onBack: () -> Unit) {
    // The row sits 6 dp in from both edges; the back text comes first, so the title starts after
    // it.
    Row(Modifier.fillMaxWidth().padding(horizontal = 6.dp), verticalAlignment = Alignment.CenterVertically) {
        // padding comes after clickable, so the tap area takes in the 8 dp around the text.
        if (cancelTitle) Text("返回", Modifier.clickable(onClick = onBack).padding(8.dp), style = MaterialTheme.typography.button)
        // One line with an ellipsis, so a long title is cut at the end instead of wrapping.
        Text(content, Modifier.padding(8.dp), maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.h6)
    }
}
