/*
 * Singleton log-message supplier that AdLoaderDisposeEffect passes to logger.d on dispose.
 */
package com.lanmetec.ui.componets.ad

internal object AdLoaderDisposeLog : Function0<String> {
    override fun invoke(): String {
        return "adLoader destory on DisposableEffect"
    }
}
