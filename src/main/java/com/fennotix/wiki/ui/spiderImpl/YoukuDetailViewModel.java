/*
 * A final, empty subclass of MediaDetailViewModel; every field and method comes from the parent.
 */
package com.fennotix.wiki.ui.spiderImpl;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class YoukuDetailViewModel extends MediaDetailViewModel {
}
