/*
 * Each getter returns a new synchronized Lazy that fetches its service, or the Application, from
 * Koin on first access. Holders such as AppContext's `by` delegate therefore look up nothing until
 * first use, and Koin must be started by then. getLogger instead builds a TagLogger tagged
 * "tp_log_" plus the name, so "ad" becomes "tp_log_ad".
 */
package com.lanmetec.component

import ad.AdService
import android.app.Application
import network.NetworkService
import org.koin.java.KoinJavaComponent

object ServiceLocator {
    fun getConfigService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<ConfigService>(ConfigService::class.java)
    }

    fun getNetworkService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<NetworkService>(NetworkService::class.java)
    }

    fun getApplication() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<Application>(Application::class.java)
    }

    fun getLogger(tag: String): Lazy<Logger> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TagLogger().apply {
            setTag("tp_log_$tag")
        }
    }

    fun getAdService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<AdService>(AdService::class.java)
    }

    fun getStorageService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<StorageService>(StorageService::class.java)
    }

    fun getAnalyticsService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        KoinJavaComponent.get<AnalyticsService>(AnalyticsService::class.java)
    }
}
