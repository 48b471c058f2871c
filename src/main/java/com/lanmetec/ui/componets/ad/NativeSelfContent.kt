/*
 * Composable that draws a full-width box, padded only at top and bottom, whose content follows the
 * ad handle: a loading indicator on the theme background while it loads, a white box hosting the
 * Android ad view once it is loaded, and nothing otherwise. Both branches take their height bounds
 * from heightRef, between its value and twice that value in dp. heightRef is a plain Ref rather
 * than Compose state, so changing it does not trigger recomposition by itself. The loaded branch
 * builds its view through NativeAdBinder, which shows the ad under adId.
 */
package com.lanmetec.ui.componets.ad

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.lanmetec.component.AdHandle
import kotlin.jvm.internal.Ref
import theme.AppTheme
import theme.appColors
import widget.LoadingIndicator

internal class NativeSelfContent(
    private val modifier: Modifier,
    private val padding: Dp,
    private val adHandle: AdHandle?,
    private val heightRef: Ref.FloatRef,
    private val adId: String,
) {
    @Composable
    operator fun invoke() {
        logger.d(NativeSelfRedrawLog)
        Box(
            modifier = modifier
                .fillMaxWidth()
                .padding(
                    start = 0.dp,
                    top = padding,
                    end = 0.dp,
                    bottom = padding,
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // isLoading is checked first, so a handle reporting both loading and loaded shows the
            // indicator; a null handle matches neither branch and leaves the box empty.
            when {
                adHandle?.isLoading() == true -> {
                    // Example: with heightRef.element = 100f the indicator area is between 100.dp
                    // and 200.dp tall and wraps its content height inside that range.
                    LoadingIndicator(
                        modifier = Modifier
                            .background(AppTheme.appColors.background)
                            .fillMaxWidth()
                            .heightIn(min = heightRef.element.dp, max = (heightRef.element * 2).dp)
                            .wrapContentHeight(),
                    )
                }

                adHandle?.isLoaded() == true -> {
                    Box(
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth()
                            .heightIn(min = heightRef.element.dp, max = (heightRef.element * 2).dp)
                            .wrapContentHeight(),
                        contentAlignment = Alignment.Center,
                    ) {
                        // NativeAdBinder casts the handle to BaseADInViewGroup, so a loaded handle
                        // must be of that type for the view to be built.
                        androidAdView(
                            modifier = Modifier.align(Alignment.Center).wrapContentWidth().wrapContentHeight(),
                            factory = NativeAdBinder(
                                adHandle = adHandle,
                                adId = adId,
                            ),
                        )
                    }
                }
            }
        }
    }
}
