/*
 * A final, empty MediaDetailViewModel subclass, so any behaviour change must be made in the parent
 * class.
 */
package com.fennotix.wiki.ui.media.test;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class TestDetailViewModel extends MediaDetailViewModel {}
