/*
 * Starts Koin with the global module and this app's bindings, injects the application through
 * AppGraph, then builds a light Compose color palette and passes it to the theme's initialize.
 * appGraph is first read only after startKoin has registered appModule, which binds AppGraphImpl
 * to AppGraph.
 */
package com.velvono.sgxq

import android.app.Application
import androidx.compose.material.lightColors
import androidx.compose.ui.graphics.Color
import com.velvono.common.ad.GoMoreAdMgr
import com.lanmetec.component.AdManager
import com.lanmetec.component.GlobalModules
import com.lanmetec.component.ParamComponent
import com.lanmetec.component.ParamComponentImpl
import com.lanmetec.component.ServiceLocator
import com.lanmetec.component.SharedComponent
import com.lanmetec.component.SharedComponentImpl
import com.lanmetec.component.SingletonComponent
import com.lanmetec.component.SingletonComponentImpl
import graph.AppGraph
import impl.AppGraphImpl
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.bind
import org.koin.dsl.module
import app.theme.initialize

class ObroVioApp : Application() {
    // Definitions registered with Koin in onCreate
    val appModule = module {
        // Each single is created once and can be requested either as its concrete type or, through
        // bind, as the interface.
        single { GoMoreAdMgr() } bind AdManager::class
        single { AppGraphImpl() } bind AppGraph::class
        // factory builds a new instance on every request, and the destructured String parameter is
        // not passed to the constructor.
        factory { (param: String) -> ParamComponentImpl() } bind ParamComponent::class
        single { SingletonComponentImpl() } bind SingletonComponent::class
        single { SharedComponentImpl() } bind SharedComponent::class
    }
    val appGraph: AppGraph by ServiceLocator.getNetworkService()

    override fun onCreate() {
        startKoin {
            androidContext(this@ObroVioApp)
            modules(GlobalModules.globalKoinModule, appModule)
        }
        appGraph.inject(this)
        super.onCreate()
        val primary = Color(0xFFCA1E26)
        val primaryVariant = Color(0xDDCA1E26)
        val onPrimary = Color(0xDDFFFFFF)
        val secondary = Color(0x99CA1E26)
        val secondaryVariant = Color(0x66CA1E26)
        val onSecondary = Color(0xDDFFFFFF)
        val error = Color(0xFFB00020)
        val background = Color(0xFFF9FEFF)
        val onBackground = Color(0xFF111111)

        // surface and onSurface are given inline. Any role not listed, such as onError, keeps the
        // lightColors default.
        val colors = lightColors(
            primary = primary,
            primaryVariant = primaryVariant,
            secondary = secondary,
            secondaryVariant = secondaryVariant,
            background = background,
            surface = Color(0xEEEAEAEA),
            error = error,
            onPrimary = onPrimary,
            onSecondary = onSecondary,
            onBackground = onBackground,
            onSurface = Color(0xEE373737),
        )
        initialize(colors)
    }
}
