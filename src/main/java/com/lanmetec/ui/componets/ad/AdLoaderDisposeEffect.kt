/*
 * Compose disposal result that logs through logger.d and then calls destory on the held ad handle
 * when Compose disposes the effect.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.DisposableEffectResult
import com.lanmetec.component.AdHandle

class AdLoaderDisposeEffect(
    private val adHandle: AdHandle,
) : DisposableEffectResult {
    override fun dispose() {
        logger.d(AdLoaderDisposeLog)
        adHandle.destory()
    }
}
