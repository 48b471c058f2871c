package com.lanmetec.component

import ad.AdService
import android.app.Application
import network.NetworkService

object ServiceLocator {
    /**
     * Each call returns a new Lazy; its lookup runs once, under a lock, on first access of that
     * Lazy.
     */
    fun getConfigService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(ConfigService::class.java, null, null, 4, null) as ConfigService
    }

    fun getNetworkService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(NetworkService::class.java, null, null, 4, null) as NetworkService
    }

    fun getApplication() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(Application::class.java, null, null, 4, null) as Application
    }

    /**
     * The tag gains a "tp_log_" prefix, e.g. "ad" becomes "tp_log_ad".
     */
    fun getLogger(tag: String): Lazy<Logger> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TagLogger().apply {
            setTag("tp_log_$tag")
        }
    }

    fun getAdService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(AdService::class.java, null, null, 4, null) as AdService
    }

    fun getStorageService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(StorageService::class.java, null, null, 4, null) as StorageService
    }

    fun getAnalyticsService() = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        b5.a_2.b(AnalyticsService::class.java, null, null, 4, null) as AnalyticsService
    }
}
