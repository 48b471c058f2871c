/*
 * Each call creates a new Compose mutable boolean state starting at false.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal val MutableBooleanStateFactory: () -> MutableState<Boolean> = {
    mutableStateOf(false)
}
