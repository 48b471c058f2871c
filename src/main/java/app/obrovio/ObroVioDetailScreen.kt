/*
 * Shows a detail view driven by a JSON string held in `key`, where a blank value hides the screen
 * and clearing it is how every back path closes the view. If the parsed JSON has a "url", it
 * fetches that page, cuts out one HTML section and hands it to `HtmlWithText`. Otherwise it
 * prefetches each blog cover image, then renders a collapsing header with the name and cover above
 * a lazy list of bordered cards. Each card has an image and a description. The `detail` object is
 * parsed again on every recomposition of the column.
 */
package app.obrovio

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.RoundedCornerShape
import com.lanmetec.component.JsonUtils
import app.media.HtmlGetter
import com.lanmetec.component.AppContext
import app.ad.ScreenInfo
import app.common.StatusBarSpacer
import app.common.TitleBar
import app.theme.AppTheme
import app.theme.colors
import app.theme.typography
import app.toolbar.CollapsingToolBar
import app.web.HtmlWithText
import app.widget.NetImage
import app.widget.SpacerLine
import coil.request.ImageRequest
import coil.Coil
import coil.size.Size
import org.json.JSONObject

@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun ObroVioDetailScreen(key: MutableState<String>) {
    // A blank key means nothing to show, so the composable returns before drawing the spacer or
    // registering the back handler.
    if (key.value.isBlank()) {
        return
    }
    StatusBarSpacer()
    // Clearing the key recomposes this screen into the early return above, which closes the view.
    BackHandler {
        key.value = ""
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(color = AppTheme.colors.background),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // `detail` is parsed from `key.value` inside the column, so a new key yields a new object
        // on the next recomposition.
        val detail = JsonUtils.parseObject(key.value)
        // The presence of "url" alone selects the web branch, even when the value is empty.
        if (detail.has("url")) {
            val url = JsonUtils.getStringOrDefault(detail, "url", "")
            // The state is remembered with no key, so it survives recompositions while the effect
            // below overwrites it once the page arrives.
            val html = remember {
                mutableStateOf(JsonUtils.getStringOrDefault(detail, "", ""))
            }
            // The effect is keyed on `url`, so a different url cancels the running load and starts
            // a new one.
            LaunchedEffect(url) {
                val htmlGetter = HtmlGetter()
                // keep only the part between the content box and the list box
                html.value = htmlGetter.load("https://$url").replaceImages().html
                    .substringAfter("<div class=\"content-box\">").substringBefore("<div class=\"list-box\">")
                // The log message is built inside a lambda that is passed to the logger.
                uiLogger().log {
                    "html.value = ${html.value}"
                }
            }
            // The html state is passed as a whole, so this view sees the update when the load
            // finishes.
            HtmlWithText(
                html,
                onBack = {
                    key.value = ""
                })
        } else {
            // Keyed on Unit, this prefetch runs once while this branch stays in composition. It
            // does not run again when `key` changes to another non-url JSON.
            LaunchedEffect(Unit) {
                JsonUtils.getObjectList(JsonUtils.getObject(detail, "detail"), "blog")
                    .forEachIndexed { _, item: JSONObject ->
                        val cover = JsonUtils.getStringOrDefault(item, "cover", "")
                        // Each request has no target and is only enqueued on Coil's shared loader,
                        // which fetches every cover ahead of the list rows.
                        val request = ImageRequest.Builder(AppContext.getContext())
                            .data(cover)
                            .build()
                        Coil.imageLoader(AppContext.getContext()).enqueue(request)
                    }
            }
            // The header column is passed first, and the card list is passed as the trailing
            // lambda.
            CollapsingToolBar({
                Column {
                    // A missing "name" gives an empty title rather than an error.
                    val name = JsonUtils.getStringOrDefault(detail, "name", "")
                    // This title bar's back action also clears the key, with the same effect as
                    // the system back handler.
                    TitleBar(
                        content = name,
                        cancelTitle = true,
                        onBack = {
                            key.value = ""
                        })
                    SpacerLine(
                        6,
                        Modifier
                            .fillMaxWidth()
                            .background(
                                color = AppTheme.colors.onBackground.copy(alpha = 0.8f)
                            )
                    )
                    // This is the top-level cover, which differs from the per-blog covers
                    // prefetched above.
                    val cover = JsonUtils.getStringOrDefault(detail, "cover", "")
                    NetImage(
                        cover,
                        modifier = Modifier
                            .fillMaxWidth(1f)
                            .height(200.dp),
                        size = Size(ScreenInfo.width(), ScreenInfo.width()),
                        contentScale = ContentScale.Crop
                    )
                    SpacerLine(
                        6,
                        Modifier
                            .fillMaxWidth()
                            .background(
                                color = AppTheme.colors.onBackground.copy(alpha = 0.8f)
                            )
                    )
                }
            }) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The same "detail" → "blog" path as the prefetch is read here, so both walk
                    // the same entries in the same order.
                    JsonUtils.getObjectList(JsonUtils.getObject(detail, "detail"), "blog")
                        .forEachIndexed { index, it: JSONObject ->
                            // an extra row before every third entry
                            if (index > 0 && index % 3 == 0) {
                                // For six entries, indices 3 gets a blank row first, so the list
                                // holds seven items. Index 0 is excluded by `index > 0`.
                                item {
                                    Box(modifier = Modifier.fillMaxWidth()) {
                                    }
                                }
                            }
                            item {
                                // Clipping before the border keeps the card contents inside the
                                // same 12dp rounded corners that the border draws.
                                Column(modifier = Modifier
                                    .padding(24.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .border(
                                        2.dp,
                                        AppTheme.colors.onBackground.copy(alpha = 0.8f),
                                        RoundedCornerShape(12.dp)
                                    ),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    // Both children share this box, so the image is drawn over the
                                    // placeholder, aligned to the bottom.
                                    Box(
                                        modifier = Modifier
                                            .background(color = AppTheme.colors.onBackground.copy(alpha = 0.8f)),
                                        contentAlignment = Alignment.BottomCenter
                                    ) {
                                        // The fixed 160dp grey box gives the card a height and a
                                        // placeholder label before the image loads.
                                        Box(
                                            modifier = Modifier
                                                .height(160.dp)
                                                .background(Color(0xFFDDDDDD))
                                                .fillMaxWidth(),
                                            contentAlignment = Alignment.Center) {

                                            // The loading label is drawn at 0.6 alpha under the
                                            // image.
                                            Text(modifier = Modifier.alpha(0.6f), text = "图片加载中")
                                        }
                                        // With FillWidth and wrapped height, a loaded image sets
                                        // its own height. An image taller than 160dp grows the
                                        // card.
                                        NetImage(
                                            JsonUtils.getStringOrDefault(it, "cover", ""),
                                            modifier = Modifier
                                                .wrapContentHeight()
                                                .background(color = AppTheme.colors.onBackground.copy(alpha = 0.3f))
                                                .fillMaxWidth(1f),
                                            size = Size(ScreenInfo.width(), ScreenInfo.width()),
                                            contentScale = ContentScale.FillWidth
                                        )
                                    }
                                    // For example, "a<br />b<h3>c<h3/>" becomes "a\nb\nc". The two
                                    // h3 patterns do not overlap, so their order does not matter.
                                    val des = JsonUtils.getStringOrDefault(it, "des", "")
                                        .replace("<br />", "\n")
                                        .replace("<h3/>", "")
                                        .replace("<h3>", "\n")
                                    // The colours are inverted from the screen: the text uses the
                                    // background colour over an onBackground strip.
                                    Text(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(
                                                color = AppTheme.colors.onBackground.copy(
                                                    alpha = 0.8f
                                                )
                                            )
                                            .padding(6.dp),
                                        text = des,
                                        color = AppTheme.colors.background.copy(alpha = 0.8f),
                                        style = AppTheme.typography.body2
                                    )
                                }
                            }
                        }
                }
            }
        }
    }
}
