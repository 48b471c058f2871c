/*
 * Declares no fields or methods and overrides nothing, so it behaves exactly like
 * MediaDetailViewModel.
 */
package com.fennotix.wiki.ui.spiderImpl;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class BilibiliDetailV2VewModel extends MediaDetailViewModel {
	//继承父类实现
}
