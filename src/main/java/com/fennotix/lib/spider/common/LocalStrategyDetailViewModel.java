/*
 * A detail view model that adds no members of its own, so every field and behaviour comes
 * unchanged from MediaDetailViewModel.
 */
package com.fennotix.lib.spider.common;

import androidx.compose.runtime.internal.StabilityInferred;

import com.fennotix.wiki.ui.media.MediaDetailViewModel;

@StabilityInferred(parameters = 0)
public final class LocalStrategyDetailViewModel extends MediaDetailViewModel {
	// 继承父类实现
}
