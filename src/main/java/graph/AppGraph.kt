/*
 * Start-up and remote config contract: inject and init at launch, then string lookups with caller
 * defaults.
 */
package graph

import android.app.Application

/**
 * The app graph: start-up of the app's services and its remote config values.
 */
interface AppGraph {
    fun inject(app: Application)
    fun init()
    fun getString(key: String, def: String): String
    fun getRemoteJson(key: String, def: String): String
}
