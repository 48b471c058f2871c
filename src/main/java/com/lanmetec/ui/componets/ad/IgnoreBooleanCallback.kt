/*
 * Boolean callback that discards its argument; NativeAdBinder passes it to showAD.
 */
package com.lanmetec.ui.componets.ad

internal val IgnoreBooleanCallback: (Boolean) -> Unit = {}
