/*
 * Keeps the app palette in a file-level variable set by initialize and wraps MaterialTheme with
 * it; AppTheme and AppThemeStyle both read the current theme's colours, shapes and typography.
 */
package app.theme

import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.Typography
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

/**
 * Light defaults until initialize runs; a plain var, not Compose state, so a later change shows
 * only when AppTheme composes again.
 */
private var palette = lightColors()

/**
 * Sets the palette of the app's theme; called once from Application.onCreate.
 */
fun initialize(colors: Colors) {
    palette = colors
}

@Composable
fun AppTheme(content: @Composable () -> Unit) = MaterialTheme(colors = palette, content = content)

object AppTheme {
    val colors: Colors @Composable get() = MaterialTheme.colors
    val shapes: Shapes @Composable get() = MaterialTheme.shapes
    val typography: Typography @Composable get() = MaterialTheme.typography
}

object AppThemeStyle

val AppThemeStyle.colors: Colors @Composable get() = MaterialTheme.colors
val AppThemeStyle.shapes: Shapes @Composable get() = MaterialTheme.shapes
val AppThemeStyle.typography: Typography @Composable get() = MaterialTheme.typography
