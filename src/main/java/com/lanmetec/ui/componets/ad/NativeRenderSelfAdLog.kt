/*
 * Shared lazy log-message supplier for rendering the native self ad view.
 */
package com.lanmetec.ui.componets.ad

internal val NativeRenderSelfAdLog: () -> String = { "native render SelfAdView" }
