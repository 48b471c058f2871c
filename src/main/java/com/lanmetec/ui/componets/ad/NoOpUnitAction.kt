/*
 * Shared no-argument action that does nothing, with the same shape as NoOpAction.
 */
package com.lanmetec.ui.componets.ad

internal val NoOpUnitAction: () -> Unit = {}
