/*
 * A final MediaDetailViewModel subclass with an empty body; it inherits all state and behaviour
 * unchanged.
 */
package com.fennotix.wiki.ui.spiderImpl;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class Site4399WendaDetailVewModel extends MediaDetailViewModel {
}
