/*
 * Lazy log-message supplier naming the ad content ViewGroup, which prints as null when absent.
 */
package com.lanmetec.ui.componets.ad

import android.view.ViewGroup

internal class AdContentUpdateLog(
    private val group: ViewGroup?,
) : Function0<String> {
    override fun invoke(): String {
        return "adContent update $group"
    }
}
