/*
 * Gives app.main one access point for a logger tagged "AppMainActivity" and for the config
 * service, both obtained through ServiceLocator property delegates.
 */
package app.main

import com.lanmetec.component.AppComponent
import com.lanmetec.component.AppLogger
import com.lanmetec.component.ServiceLocator

object AppSingletons {
    private val mainLogger by ServiceLocator.getLogger("AppMainActivity")
    private val mainDelegate by ServiceLocator.getConfigService()

    fun getDelegate(): AppComponent {
        return mainDelegate
    }

    fun getLogger(): AppLogger {
        return mainLogger
    }
}
