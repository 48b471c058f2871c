/*
 * A final MediaDetailViewModel subclass with an empty body; all detail state and logic are
 * inherited.
 */
package com.fennotix.wiki.ui.media.test;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class PokeOfficeDetailViewModel extends MediaDetailViewModel {
}
