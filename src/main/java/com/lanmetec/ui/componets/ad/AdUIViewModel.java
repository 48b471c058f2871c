/*
 * A final androidx ViewModel subclass that holds no state and defines no methods.
 */
package com.lanmetec.ui.componets.ad;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.lifecycle.ViewModel;

@StabilityInferred(parameters = 0)
public final class AdUIViewModel extends ViewModel {
}
