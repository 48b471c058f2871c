/*
 * An empty Koin module and marker component types, plus AppTools, which hands out an app_tools
 * logger and the network service typed as the app graph, and runIf, a Boolean guard.
 */
package com.lanmetec.component

import graph.AppGraph
import org.koin.dsl.module

object GlobalModules {
    /**
     * The Application and Context come from androidContext; the app's own module binds the rest.
     */
    val globalKoinModule = module { }
}

interface ParamComponent
class ParamComponentImpl : ParamComponent
interface SingletonComponent
class SingletonComponentImpl : SingletonComponent
interface SharedComponent
class SharedComponentImpl : SharedComponent
interface StorageService
interface AnalyticsService

object AppTools {
    private val toolLogger by ServiceLocator.getLogger("app_tools")
    private val remoteStore by ServiceLocator.getNetworkService()

    fun logger(): Logger = toolLogger

    /**
     * The remote config store: the app graph.
     */
    fun remote(): AppGraph = remoteStore
}

/**
 * The block's result is dropped; runIf itself returns Unit.
 */
fun Boolean.runIf(block: () -> Unit) {
    if (this) block()
}
