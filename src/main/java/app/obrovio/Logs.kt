/*
 * One obrovio_ui logger from ServiceLocator, shared by log and uiLogger.
 */
package app.obrovio

import com.lanmetec.component.Logger
import com.lanmetec.component.ServiceLocator

private val screenLogger by ServiceLocator.getLogger("obrovio_ui")

fun log(lazyMessage: () -> String) = screenLogger.log(lazyMessage)

fun uiLogger(): Logger = screenLogger
