/*
 * Shared lazy log-message supplier reporting that ads are disabled.
 */
package com.lanmetec.ui.componets.ad

internal val AdDisabledLog: () -> String = { "ad is not enable" }
