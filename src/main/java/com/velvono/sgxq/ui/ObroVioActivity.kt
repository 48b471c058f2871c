/*
 * Main activity built on AppMainActivity with two changes: the system bars take the theme's
 * background color, and the screen content is assigned after the base onCreate has run.
 */
package com.velvono.sgxq.ui

import android.os.Bundle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.main.AppMainActivity
import app.obrovio.ObroVioSingletons
import app.theme.AppTheme
import app.theme.colors

@ExperimentalFoundationApi
@ExperimentalMaterialApi
class ObroVioActivity : AppMainActivity() {

    @Composable
    override fun systemBarsColor(): Color = AppTheme.colors.background

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The screen content comes from the shared ObroVioSingletons instance, not from this
        // class.
        content = ObroVioSingletons.content
    }
}
