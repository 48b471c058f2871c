/*
 * Implements the app graph over SharedPreferences and installs Coil's image loader during inject.
 */
package impl

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import coil.Coil
import coil.ImageLoader
import graph.AppGraph

/**
 * Remote config values come from the local settings "remote_config", else the caller's default.
 */
class AppGraphImpl : AppGraph {
    /**
     * Set in inject; any lookup before inject throws UninitializedPropertyAccessException.
     */
    private lateinit var settings: SharedPreferences

    override fun inject(app: Application) {
        settings = app.getSharedPreferences("remote_config", Context.MODE_PRIVATE)
        // Images are fetched like pages, through the spider's client.
        Coil.setImageLoader(ImageLoader.Builder(app).okHttpClient(spider.client).build())
    }

    override fun init() {
        // The local settings need no start-up.
    }

    /**
     * Reads with a null default so an absent key falls back to def.
     */
    override fun getString(key: String, def: String): String = settings.getString(key, null) ?: def

    /**
     * Remote JSON is read as the same plain string.
     */
    override fun getRemoteJson(key: String, def: String): String = getString(key, def)
}
