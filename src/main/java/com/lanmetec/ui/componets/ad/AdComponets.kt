/*
 * Builds the Compose pieces that place ads on screen: a splash gate in front of app content,
 * native and self-ad slots, a native interstitial overlay, and self-ad views that respond to
 * clicks. splash passes an onStop timestamp to displaySplash, which runs a countdown around a
 * platform splash view and then reports back through onDone. A full-ad callback from that view
 * also opens nativeInterstitial. Each native slot asks an AppEventHub loader for an AdHandle and
 * passes it to adLoader, which polls through adLoaderRetry until the handle reports loaded.
 * AppEventHub.adEnable() is checked again at almost every level, so turning ads off hides each
 * piece on its next recomposition.
 */
package com.lanmetec.ui.componets.ad

import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.lanmetec.component.AdConfig
import com.lanmetec.component.AdModuleProvider
import com.lanmetec.component.AdNavigator
import com.lanmetec.component.ContextUtil
import com.lanmetec.component.AdHandle
import com.lanmetec.component.BannerAd
import com.lanmetec.ui.utils.onStartAndOnStop
import core.AppEventHub
import core.AppUtil
import core.Channel
import core.ChannelUtil
import core.ScreenMetrics
import icons.CloseIcon
import kotlinx.coroutines.delay
import selfad.AdInfo
import selfad.SelfAdManager
import selfad.WebPage
import selfad.isLinkAvailable
import theme.AppTheme
import theme.bannerHeight
import theme.colors
import theme.shapes
import theme.typography
import widget.AppContent
import widget.FitText
import widget.NetImage

val adConfig: AdConfig by AdModuleProvider.lazyAdConfig()
val logger by AdModuleProvider.lazyLogger("ad_compose")
val preferences by AdModuleProvider.lazyPreferences()

/**
 * Drawn beneath the platform splash view in displaySplash. As initialised here, it renders
 * nothing.
 */
private var defaultAdContent: @Composable (MutableState<Boolean>) -> Unit = {}

private fun logNativePlace(place: String, s: String) {
    logSplashContent("place_$place : $s")
}

/**
 * Screen width in dp is widthPixels / density. For example, 1080 px at density 2.0 gives 540 dp,
 * which is at least 500, so the ratio is 0.7. The same 1080 px at density 3.0 gives 360 dp, so the
 * ratio is 1. The value is computed once, on first read, and then cached.
 */
val nativeHeightRatio: Float by lazy {
    val ap = Resources.getSystem().displayMetrics.let { it.widthPixels / it.density }
    logger.d { "nativeHeightRatio $ap" }
    if (ap >= 500f) {
        0.7f
    } else {
        1f
    }
}

var defaultRatio: Float = 0.7f
    private set

/**
 * Forty percent of the screen height, taken from ScreenMetrics on first read and cached. Native
 * slots use it as a dp height when the caller gives none.
 */
val defaultNativeHeight: Float by lazy {
    ScreenMetrics.heightPercent(0.4f).toFloat()
}

/**
 * Native ad slot for one place name. A blank native key or disabled ads produce nothing. On the
 * Huawei channel, while AppUtil.hasPassed(6) is false, it shows a self ad instead. Otherwise it
 * draws a fixed-height box around the loader's handle.
 */
@Composable
fun native(
    place: String,
    height: Float? = null,
    heightPadding: Dp = 0.dp,
    showBorder: Boolean = false,
    modifier: Modifier = Modifier
) {
    var close by remember {
        mutableStateOf(true)
    }
    if (!close) {
        return
    }
    // With no native key configured, the slot draws nothing and only logs the key's value.
    if (AppEventHub.mAd.mAdKeyInfo.native.isBlank()) {
        logNativePlace(place, "AdConfigure.mAd.mAdKeyInfo.native=" + AppEventHub.mAd.mAdKeyInfo.native)
        return
    }
    val isHuawei = ChannelUtil.isChannel(Channel.HUAWEI)
    // Self ads are chosen only on the Huawei channel and only while hasPassed(6) is false. In
    // every other case showSelf is false.
    val showSelf = if (!AppUtil.hasPassed(6)) isHuawei else false
    if (showSelf) {
        logNativePlace(place, "showSelfAD")
        // This branch ignores the caller's height and heightPadding and always uses 40% of the
        // screen height.
        nativeSelf(
            place,
            ScreenMetrics.heightPercent(0.4f).toFloat(), showSelf = true,
            modifier = modifier
        )
        return
    }
    var nativeHeight = height ?: defaultNativeHeight
    logger.d { "native_place=$place nativeHeight = $nativeHeight" }
    if (!AppEventHub.adEnable()) {
        return
    }
    // showBorder selects the banner-style native loader. nativeBanner passes true here.
    val loader = if (showBorder) AppEventHub.nativeBannerLoader() else AppEventHub.nativeLoader()
    // The box height is nativeHeight.dp plus heightPadding. For example, height 90 with zero
    // padding gives a 90 dp box. It is drawn both while adLoader is still retrying and after the
    // handle has loaded.
    adLoader(place = place, baseAD = loader.getAd(place)) { ad ->
        AdWrap(adContent = {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(nativeHeight.dp + heightPadding)
            ) {
                logNativePlace(place, "show ${ad?.isLoaded()}")
            }
        })
    }
}


/**
 * Self-ad counterpart of native. It takes the handle from the self banner loader when showSelf is
 * true, otherwise from the plain self loader, and sizes the box the same way.
 */
@Composable
fun nativeSelf(place: String, height: Float?=null, showSelf: Boolean=false, heightPadding: Dp=0.dp, modifier: Modifier = Modifier){
    logSelfPlace(place = place, msg = "self part start $showSelf")
    if (!AppEventHub.adEnable()) {
        logSelfPlace(place = place, msg = "AdConfigure.adEnable() = false")
        return
    }
    var nativeHeight = height ?: defaultNativeHeight
    logSelfPlace(place = place, msg = "load self start")
    val selfAd = (if (showSelf) AppEventHub.selfBannerLoader() else AppEventHub.selfLoader()).getAd(place)
    adLoader(place = place, baseAD = selfAd) { ad ->
        AdWrap(adContent = {
            Box(
                modifier = modifier
                    .fillMaxWidth()
                    .height(nativeHeight.dp + heightPadding)
            ) {
                logSelfPlace(place = place, msg = "show ${ad?.isLoaded()}")
            }
        })
    }
}

private fun logSelfPlace(place: String, msg: String) {
    logSplashContent("place_$place : $msg")
}

/**
 * Gate for every ad slot. While ads are enabled, it asks SelfAdManager to refresh on each
 * composition and then draws the content. While ads are disabled, it draws nothing and only logs.
 */
@Composable
fun AdWrap(adContent: @Composable () -> Unit) {
    if (AppEventHub.adEnable()) {
        SelfAdManager.refresh()
        adContent()
    } else {
        logger.d { "adWrap" }
    }
}

/**
 * Stores the current wall-clock millis under "full_ad_showed_time" in the module preferences.
 */
fun onFullAdShown() {
    markFullAdShown()
}

private fun markFullAdShown() {
    preferences.putLong("full_ad_showed_time", System.currentTimeMillis())
}

/**
 * A native slot with a fixed 90 dp height that uses the bordered (banner) loader.
 */
@Composable
fun nativeBanner(place: String) {
    native(
        place,
        90f,
        showBorder = true
    )
}

/**
 * Full-screen overlay that holds a native ad while popState is true. The empty BackHandler
 * consumes back presses, and the empty clickable on the outer column takes taps before they reach
 * the screen below. Because of this, only the two close icons can dismiss it.
 */
@Composable
fun nativeInterstitial(popState: MutableState<Boolean>) {
    logNativeInterstitial("redraw popState=${popState.value}")
    if (!AppEventHub.adEnable()) {
        logNativeInterstitial("popState=${popState.value}")
        return
    }
    logger.d {
        "show native ${popState.value}"
    }
    if (popState.value) {
        val modifier = Modifier
        BackHandler {
        }
        Column(
            modifier = modifier
                .clickable {
                }
                .fillMaxSize()
                .background(AppTheme.colors.background.copy(alpha = 0.8f)),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Box(
                modifier = Modifier.fillMaxWidth(),
            ) {
                Column(
                    modifier = modifier
                        .padding(6.dp, 20.dp, 6.dp, 2.dp)
                        .clip(AppTheme.shapes.large)
                        .border(1.dp, AppTheme.colors.onSurface, AppTheme.shapes.large)
                        .background(
                            brush = Brush.verticalGradient(
                                listOf(AppTheme.colors.primary, AppTheme.colors.background)
                            ),
                            shape = AppTheme.shapes.large
                        )
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The slot height is scaled by the width-based ratio. For example, if 40% of
                    // the screen is 800, a wide screen gives 560 and a narrow one keeps 800.
                    native(
                        "nativeInterstitial",
                        defaultNativeHeight * nativeHeightRatio,
                        0.dp
                    )

                }
                // Both icons clear popState. The 42 one sits at the card's top-end corner, and the
                // 48 one sits below the card.
                CloseIcon(42, modifier = Modifier.align(Alignment.TopEnd).clickable {
                    popState.value = false
                })
            }
            CloseIcon(48, modifier = Modifier.clickable {
                popState.value = false
            })
        }
    }

}

private fun logNativeInterstitial(s: String) {
    logger.d { "splashContent nativeInterstitial:$s" }
}

/**
 * Runs on every recomposition, but acts only while showState is true. A non-blank packageName
 * launches that app. An http(s) URL opens an in-app WebPage dialog that stays until it is
 * dismissed. Any other URL goes through the link check. The default showState is a fresh state set
 * to true, so a caller that passes none triggers the action as soon as the function is composed.
 */
@Composable
fun onAdClick(
    adInfo: AdInfo, showState: MutableState<Boolean> = mutableStateOf(
        true
    )) {
    if (!showState.value) {
        return
    }
    val context = LocalContext.current
    ContextUtil.findActivity(context)
    if (adInfo.packageName.isBlank().not()) {
        AdNavigator.launchApp(context, adInfo.packageName)
        showState.value = false
    } else {
        // The "http" prefix matches both http and https URLs.
        if (adInfo.url.startsWith("http")) {
            val onDismiss = {
                showState.value = false
            }
            // The dialog stays in composition while showState stays true. Dismissing it sets the
            // flag to false, so the next recomposition drops the dialog.
            Dialog(onDismissRequest = onDismiss) {
                val modifier1 = Modifier

                Box(
                    modifier = modifier1
                        .fillMaxSize()
                        .padding(
                            top = 12.dp, bottom = 12.dp
                        )
                        .clip(AppTheme.shapes.large)
                        .border(
                            width = 1.dp, color = AppTheme.colors.onSurface, shape = AppTheme.shapes.large
                        )
                ) {
                    WebPage(adInfo.url)
                }
            }

        } else {
            // Other schemes go to the system only when isLinkAvailable accepts them. Otherwise a
            // toast is shown once and showState is reset.
            if (isLinkAvailable(adInfo.url)) {
                val intent = Intent(
                    Intent.ACTION_VIEW, Uri.parse(adInfo.url)
                )
                // The activity is resolved from the composition context before the ACTION_VIEW
                // intent is started.
                AdNavigator.startActivity(ContextUtil.findActivity(context), intent)
                showState.value = false
            } else {
                Toast.makeText(context, "${adInfo.url} Not Exist", Toast.LENGTH_SHORT)
                    .show()
                showState.value = false
            }
        }

    }
}

/**
 * Holds back content until the splash flow finishes. When showSplash is false, content is drawn
 * directly, without the AppContent wrapper. splashState is rememberSaveable, so once onDone has
 * fired, the content stays visible across configuration changes.
 */
@Composable
fun splash(showSplash: Boolean = true, content: @Composable () -> Unit) {

    if (!showSplash) {
        content();
        return
    }
    logger.d {
        "splashContent onStartAndOnStop fullAdState"
    }
    // Starts at 0. Every onStop writes the current time into it, and displaySplash treats a
    // changed value as a new splash session.
    val fullAdState = rememberSaveable {
        mutableStateOf(0L)
    }
    onStartAndOnStop(onStart = {
    }, onStop = {
        fullAdState.value = System.currentTimeMillis()
        logSplashContent("splashContent onStartAndOnStop fullAdState")
    })

    val splashState = rememberSaveable() {
        mutableStateOf(false)
    }
    AppContent {
        if (splashState.value) {
            content()
        }
    }
    displaySplash(splashState = fullAdState) { isFull ->
        logger.d { "splash done $isFull" }
        splashState.value = true
    }
}


@Composable
fun displaySplash (
    splashState: MutableState<Long>,
    onDone: (isFullAd: Boolean) -> Unit
) {

    // fullAd is 0 on the first launch and the last onStop time afterwards. The early skip below
    // therefore applies only after a stop, when ads are disabled.
    val fullAd = splashState.value

    //广告未开启 跳过闪屏
    if (splashState.value > 0L && AppEventHub.adEnable()
            .not()
    ) {
        onDone(false);
        return
    }
    //splashState 变化 重绘
    val showSplash = rememberSaveable {
        mutableStateOf(true)
    }
    val fullAdStateValu = rememberSaveable {
        mutableStateOf(fullAd)
    }
    // After a splash has ended, a new onStop timestamp turns the splash back on and records that
    // timestamp. The early return leaves drawing to the recomposition that this state write
    // triggers. For example, a splash that ended with fullAd 0 restarts when the app stops at time
    // T and fullAd becomes T.
    if (showSplash.value.not() &&
        fullAdStateValu.value != fullAd
    ) {
        showSplash.value = true
        fullAdStateValu.value = fullAd
        return
    }
    // Composed on every pass so the overlay can appear as soon as the splash view's full-ad
    // callback sets popState to true.
    val popState = remember {
        mutableStateOf(false)
    }
    nativeInterstitial(popState)
    logSplashContent("1 displaySplash redraw ${showSplash.value}")
    if (showSplash.value) {
        val adDuration = 5000
        // The counter and the effect below are both keyed on fullAd, so each new session starts
        // again from 5000.
        var start by remember(fullAd) { mutableStateOf(adDuration) }
        LaunchedEffect(key1 = fullAd) {
            // The loop runs while start is at least 0. It steps 5000, 4500, … 0, so it runs 11
            // times and ends the splash after about 5.5 s. When the view's first callback resets
            // start to 5000, the wait is extended.
            while (start >= 0) {
                start -= 500
                delay(500)
            }
            showSplash.value = false
            logSplashContent("displaySplash callback false")
            onDone(false);
        }

        val modifier = Modifier
        Box(
            modifier = modifier
                .fillMaxSize()
                .background(AppTheme.colors.primary),
            contentAlignment = Alignment.TopStart
        ) {
            // The default content gets its own remembered flag, set to true.
            defaultAdContent(remember {
                mutableStateOf(true)
            })


            // The FrameLayout from AndroidAdView is passed to AppEventHub.showSplash along with
            // two callbacks. The first restarts the countdown. The second hides the splash, opens
            // the interstitial overlay and reports a full ad through onDone(true).
            AndroidAdView(Modifier.fillMaxSize()) { vg ->
                AppEventHub.showSplash("splashContent", vg, {
                    start = adDuration
                }, {
                    showSplash.value = false
                    popState.value = true
                    onDone(true)
                })
            }

        }
    }

}

fun logSplashContent(msg: String) {
    logger.d { "splashContent:$msg" }
}

/**
 * Hosts a FrameLayout that is created once by the factory. Each update pass logs, then schedules
 * showad with that layout through AppUtil.runDelayed 20 ms later, rather than calling it during
 * the update itself.
 */
@Composable
fun AndroidAdView(modifier: Modifier, showad : (ViewGroup) -> Unit) {
    Box(contentAlignment = Alignment.TopStart) {
        AndroidView(
            factory = { ctx ->
                FrameLayout(ctx)
            },
            modifier = modifier.clickable(enabled = false) {

            }, update = { vg ->
                AppUtil.runDelayed("adContent update", 20L) {
                    showad.invoke(vg)
                }
                logger.d { "adContent update $vg" }
            })
    }
}

/**
 * Shows nothing when ads are disabled. Otherwise it draws nativeBanner only if the banner loader's
 * handle for "$place in banner" already reports isLoaded at composition. The default modifier
 * collapses to zero height when ads are off.
 */
@Composable
fun banner(
    place: String = "banner_ad", bannerAd: BannerAd = adConfig.banner,
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(
            if (AppEventHub.adEnable()) AppTheme.dimens.bannerHeight
            else 0.dp
        )
) {
    if (!AppEventHub.adEnable()) {
        return;
    }

    if (AppEventHub.nativeBannerLoader().getAd("$place in banner").isLoaded()) {
        // The slot itself is requested under the separate place name "native_in_banner".
        nativeBanner("native_in_banner")
    }

}

/**
 * A small "ad" label drawn at 0.8 alpha. Its only rounded corner is the bottom-end one, which
 * suits a label placed at the top-start of the ad box.
 */
@Composable
fun AdFlag() {
    val textColor = AppTheme.colors.onPrimary.copy(alpha = adFlagAlpha)
    val modifier1 = Modifier
    Text(
        text = "ad",
        modifier = modifier1
            .background(
                color = AppTheme.colors.primary.copy(alpha = adFlagAlpha),
                shape = RoundedCornerShape(bottomEnd = 6.dp)
            )
            .padding(1.dp),
        color = textColor,
        style = adFlagStyle
    )

}

/**
 * A black column with the title at the top, the image taking the remaining height through
 * weight(1f), and a description row with an action button. Tapping the button only sets showState.
 * The actual handling happens in onAdClick on the next recomposition.
 */
@Composable
fun BoxScope.AdViewBannerText(adInfo: AdInfo) {

    val modifier = Modifier
    Column(
        modifier = modifier
            .background(Color.Black)
            .fillMaxWidth()
            .align(Alignment.TopStart)
            .padding(0.dp),
        verticalArrangement = Arrangement.SpaceEvenly,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        val showState = remember {
            mutableStateOf(false)
        }
        // Called before the content is drawn. It does nothing until the button sets showState to
        // true.
        onAdClick(adInfo, showState)
        FitText(
            adInfo.title,
            Color.White.copy(alpha = 0.8f),
            maxSize = 32.dp,
            textAlign = TextAlign.Center,
            modifier = modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.2f))
                .padding(12.dp, 2.dp, 12.dp, 2.dp)
        )
        NetImage(
            adInfo.imageUrl,
            modifier
                .background(Color.Black)
                .weight(1f)
                .fillMaxSize(),
            contentScale = ContentScale.Crop
        )
        Row(
            modifier = modifier
                .fillMaxWidth()
                .background(Color.White.copy(alpha = 0.1f))
                .padding(12.dp, 6.dp, 12.dp, 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = adInfo.description,
                color = Color.White.copy(alpha = 0.9f),
                modifier = modifier.weight(1f),
                textAlign = TextAlign.Start,
                style = AppTheme.typography.labelSmall
            )

            Box(
                modifier = modifier
                    .alpha(0.9f)
                    .wrapContentSize()
                    .clip(RoundedCornerShape(6.dp))
                    .background(AppTheme.colors.primary, RoundedCornerShape(0.dp))
                    .padding(8.dp, 2.dp, 8.dp, 2.dp)
                    .clickable {
                        showState.value = true;
                    }, contentAlignment = Alignment.Center) {
                Text(
                    text = adInfo.buttonText,
                    color = AppTheme.colors.onPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.labelSmall
                )
            }

        }

    }
}

/**
 * The whole box is clickable through its own showState. The inner button uses a separate state in
 * AdViewBannerText, but both paths lead to onAdClick for the same AdInfo.
 */
@Composable
fun AdViewSplash(adInfo: AdInfo, modifier: Modifier) {
    val showState = remember {
        mutableStateOf(false)
    }
    onAdClick(adInfo, showState)
    val modifier1 = modifier
        .fillMaxWidth()

    Box(
        modifier = modifier1.clickable {
            showState.value = true
        }, contentAlignment = Alignment.TopStart
    ) {

        AdViewBannerText(adInfo = adInfo)

        AdFlag()

    }
}

/**
 * loadState is seeded from isLoaded only at the first composition. If the handle is already
 * loaded, content gets it directly and a DisposableEffect logs when the slot leaves composition.
 * Otherwise adLoaderRetry flips loadState, which recomposes this function into the loaded branch.
 * The default retryCount here is 6, which takes the place of adLoaderRetry's default of 20.
 */
@Composable
fun adLoader(
    place: String,
    baseAD: AdHandle,
    retryCount: Int = 6,
    content: @Composable (AdHandle?) -> Unit,
) {

    logger.d {
        "adLoader load redraw $place ${baseAD.isLoaded()}"
    }

    var loadState = remember {
        mutableStateOf(baseAD.isLoaded())
    }

    if (loadState.value) {
        content(baseAD)
        DisposableEffect(key1 = Unit, effect = {
            onDispose {
                logger.d { "adLoader dispose ${baseAD.isLoaded()}" }
            }
        })
        return;
    }
    adLoaderRetry(
        place = place,
        baseAD = baseAD,
        retryCount = retryCount,
        loaded = loadState,
        content = content
    )


}

/**
 * Polls the handle: load, wait 500 ms, check isLoaded, and decrement the remembered counter.
 * Meanwhile, content receives the unloaded handle, so callers must accept a handle that is not
 * loaded yet. When the counter reaches 0, content receives null.
 */
@Composable
fun adLoaderRetry(
    place: String,
    baseAD: AdHandle,
    retryCount: Int = 20,
    loaded: MutableState<Boolean>,
    content: @Composable (AdHandle?) -> Unit,
) {
    if (loaded.value) {
        logger.d { "adLoaderRetry loaded" }
        return
    }
    // Remembered, so the countdown survives recompositions of the slot and restarts only if the
    // slot leaves composition.
    val retryNumber = remember {
        mutableStateOf(retryCount)
    }
    // Once retries are exhausted, each recomposition calls content(null) and one more plain
    // load(place), and no effect is scheduled.
    if (retryNumber.value == 0) {
        content(null)
        baseAD.load(place) {
        }
        logger.d { "adLoaderRetry start" }
        return
    }
    content(baseAD)
    logger.d {
        "adLoader Retry $place ${retryNumber.value} baseAD.isLoaded()=${baseAD.isLoaded()} isLoading=${baseAD.isLoading()}"
    }
    // Each decrement changes the key, which relaunches the effect and forms the retry loop. With 6
    // retries, the loads use "place6" down to "place1" over roughly 3 s before the exhausted
    // branch is reached.
    LaunchedEffect(key1 = retryNumber.value) {
        if (retryNumber.value <= 0) {
            return@LaunchedEffect
        }

        baseAD.load("$place${retryNumber.value}") {


        }

        delay(500)
        logger.d { "adLoaderRetry delayed $place ${retryNumber.value} ${baseAD.isLoaded()}" }

        //done ad
        if (baseAD.isLoaded()) {
            loaded.value = true
            return@LaunchedEffect
        }

        retryNumber.value--
    }

}

/**
 * A full-width box that wraps its content when height is null and is fixed to height otherwise. If
 * SelfAdManager has no ads, defaultView is drawn. Otherwise ads.random() runs on every
 * recomposition, so the chosen ad can change between passes.
 */
@Composable
fun SelfAdView(
    height: Dp?,
    defaultView: @Composable () -> Unit,
    selfAdComposable: @Composable (AdInfo) -> Unit
) {
    val modifier = Modifier
    Box(
        modifier = modifier
            .fillMaxWidth()
            .run {
                if (height == null) {
                    wrapContentHeight()
                } else {
                    this.height(height)
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        SelfAdManager.apply {
            if (ads.isEmpty()) {
                defaultView()
            } else {
                selfAdComposable.invoke(ads.random())
            }
        }

    }
}

val emptyPlaceholder = "[]"


/**
 * Shared by AdFlag for both the label's text colour and its background.
 */
private val adFlagAlpha = 0.8f
private var adFlagStyle = TextStyle(
    color = Color.Unspecified,
    fontSize = 8.sp,
    fontWeight = FontWeight.SemiBold,
    letterSpacing = 0.4.sp
)
