/*
 * Shared no-argument action that does nothing.
 */
package com.lanmetec.ui.componets.ad

internal val NoOpAction: () -> Unit = {}
