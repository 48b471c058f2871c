package com.velvono.sgxq.ui

import android.os.Bundle
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.main.AppMainActivity
import app.obrovio.ObroVioSingletons
import theme.AppTheme
import theme.colors

@ExperimentalFoundationApi
@ExperimentalMaterialApi
class ObroVioActivity : AppMainActivity() {

    @Composable
    override fun systemBarsColor(): Color = AppTheme.colors.background

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set after super.onCreate, so this overrides any value the base activity assigns there.
        isReady = false
        // The screen content comes from the shared ObroVioSingletons instance, not from this
        // class.
        setContent(ObroVioSingletons.instance.getLambda1())
    }
}
