/*
 * Shows a scrollable list of two-column cards built from a JSON array read from a bundled asset.
 * The cards are sorted in descending order by the numeric field whose key the caller puts in sort.
 * A banner item sits between some rows, and a single ad block closes the list. Both MutableStates
 * belong to the caller: sort chooses the key, and detailInfo receives the full JSON text of a
 * tapped card. The asset is loaded once into a remembered string, and nothing is drawn until that
 * string is non-empty.
 */
package app.obrovio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import app.ad.AssetReader
import app.animation.RemoteImage
import app.animation.RowSplit
import app.theme.AppTheme
import app.theme.colors
import app.theme.shapes
import app.theme.typography
import com.lanmetec.component.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * Composable entry point. The caller reads detailInfo to react to a card tap and writes sort to
 * change the ordering key.
 */
@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun PlaneListScreen(
    detailInfo: MutableState<String>,
    sort: MutableState<String>
) {
    // Held with remember so the loaded text survives recomposition; the empty string marks "not
    // loaded yet" for the early return below.
    val json = remember { mutableStateOf("") }

    // The constant key means the load runs once when the composable enters composition and is not
    // repeated on later recompositions.
    LaunchedEffect("") {
        // Reads the whole asset as text. The JSON array is parsed later, inside the list builder.
        json.value = AssetReader().load("json/music.mp3").readText()
    }

    // Until the effect has stored text, the composable emits nothing. An empty asset file would
    // keep the screen blank for good.
    if (json.value.isEmpty()) return

    // Everything inside this builder is rebuilt whenever the list content is recomputed, including
    // the parse and the sort.
    LazyColumn {
        // Parses the JSON array into objects, then sorts them. An element that is not a JSONObject
        // fails the cast below.
        val gridDataSource = arrayListOf<JSONObject>().apply {
            // A parse failure or a failed cast is swallowed here. Items added before the failure
            // stay, so malformed JSON gives a shorter list or an empty one rather than a crash.
            runCatching {
                // Each array element is added in turn to the list that apply is building.
                JsonUtils.forEachItem(
                    JSONArray(json.value)
                ) { add(it as JSONObject) }
            }
        }.sortedWith(object : Comparator<JSONObject> {
            // Descending order: o2 is compared to o1. sortedWith is stable, so cards with equal
            // values keep their order from the file.
            override fun compare(o1: JSONObject?, o2: JSONObject?): Int {
                // optInt returns 0 for a missing or non-numeric key, and a null object also counts
                // as 0. Values 5, missing and 9 therefore sort as 9, 5, missing.
                return (o2?.optInt(sort.value) ?: 0).compareTo(o1?.optInt(sort.value) ?: 0)
            }
        })
        // Two cards per row; a banner slot before every third row.
        (0 until gridDataSource.lastIndex / 2 + 1).forEach { row ->
            val rowData = arrayListOf<JSONObject>().apply {
                ((row * 2) until (row * 2 + 2)).forEach { column ->
                    if (column < gridDataSource.size) add(gridDataSource[column])
                }
            }
            // Guards the empty-data case. With 0 items, lastIndex is -1 and -1 / 2 + 1 is 1, so
            // one row is still iterated, but it has no cards and emits nothing. With 5 items,
            // lastIndex / 2 + 1 gives 3 rows, and the third row holds one card.
            if (rowData.isNotEmpty()) {
                // Row 0 never gets a banner. The first banner appears before row 3, the fourth row
                // of cards, so rows 3, 6, 9 and so on are each preceded by one.
                if (row > 0 && row % 3 == 0) {
                    // The banner is its own lazy item, placed ahead of the card row's item.
                    item {
                        // The aspect ratio of 2.2 is width over height, so a 330 dp wide banner is
                        // 150 dp tall.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 6.dp, vertical = 6.dp)
                                .clip(AppTheme.shapes.large)
                                .background(AppTheme.colors.onBackground.copy(alpha = 0.4f))
                                .aspectRatio(2.2f)
                                .clickable { },
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            // Fixed banner label drawn in the background colour on a translucent
                            // onBackground fill.
                            Text(
                                "Banner 小广告位",
                                color = AppTheme.colors.background,
                                style = AppTheme.typography.subtitle2
                            )
                        }
                    }
                }
                // One lazy item per row of up to two cards.
                item {
                    // getOrNull lets a column index beyond rowData's size draw nothing, as on a
                    // final row holding a single card.
                    RowSplit(2) { column ->
                        rowData.getOrNull(column)?.let { data ->
                            Column(
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Box layers its children in order: the cover image first, then
                                // the name, step and difficulty texts on top of it. Tapping the
                                // card writes its whole JSON object as text into detailInfo.
                                Box(
                                    modifier = Modifier
                                        .padding(6.dp)
                                        .fillMaxWidth()
                                        .clip(AppTheme.shapes.large)
                                        .background(AppTheme.colors.primary.copy(alpha = 0.5f))
                                        .clickable { detailInfo.value = data.toString() },
                                    contentAlignment = Alignment.TopStart
                                ) {
                                    // The image fills the card width at a 1.61803 width-to-height
                                    // ratio, so a 170 dp wide card gets an image about 105 dp
                                    // tall. Crop fills that area and trims any overflow.
                                    RemoteImage(
                                        url = JsonUtils.getStringOrDefault(data, "cover", ""),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .aspectRatio(1.61803F),
                                        contentScale = ContentScale.Crop,
                                    )
                                    // The name is pinned to the bottom edge over a gradient from
                                    // transparent to onBackground, which keeps the text readable
                                    // over the image.
                                    Text(
                                        text = JsonUtils.getStringOrDefault(data, "name", ""),
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(
                                                Brush.verticalGradient(
                                                    listOf(
                                                        Color.Transparent,
                                                        AppTheme.colors.onBackground,
                                                    )
                                                )
                                            )
                                            .padding(
                                                start = 6.dp,
                                                top = 10.dp,
                                                end = 6.dp,
                                                bottom = 6.dp
                                            )
                                            .align(Alignment.BottomStart),
                                        color = AppTheme.colors.background,
                                        style = AppTheme.typography.subtitle1
                                    )
                                    // The step count gets a fixed label prefix and is pinned
                                    // bottom-end. It is drawn after the name, so it sits on top of
                                    // the name's gradient strip.
                                    Text(
                                        text = "步骤" + JsonUtils.getStringOrDefault(data, "step", ""),
                                        modifier = Modifier
                                            .padding(
                                                start = 6.dp,
                                                top = 10.dp,
                                                end = 6.dp,
                                                bottom = 6.dp
                                            )
                                            .align(Alignment.BottomEnd),
                                        color = AppTheme.colors.background.copy(alpha = 0.8f),
                                        style = AppTheme.typography.overline
                                    )
                                    // Difficulty tag in the top-end corner. Only its bottom-start
                                    // corner is rounded, so the tag's square corners line up with
                                    // the card's corner.
                                    Text(
                                        text = JsonUtils.getStringOrDefault(data, "difficult", ""),
                                        modifier = Modifier
                                            .clip(
                                                RoundedCornerShape(
                                                    bottomStart = 12.dp
                                                )
                                            )
                                            .background(
                                                AppTheme.colors.onBackground.copy(alpha = 0.6f)
                                            )
                                            .padding(6.dp)
                                            .align(Alignment.TopEnd),
                                        color = AppTheme.colors.background,
                                        style = AppTheme.typography.overline
                                    )
                                }
                                // One bar row is added per entry of the sort_prop list, placed
                                // below the image box and outside it.
                                JsonUtils.getJsonList(data, "sort_prop").forEach {
                                    // IntrinsicSize.Min sets the row height to its tallest child's
                                    // minimum height, so fillMaxHeight in the track below matches
                                    // the label's height.
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .height(IntrinsicSize.Min)
                                            .padding(start = 6.dp, end = 6.dp, bottom = 2.dp)
                                            .clip(RoundedCornerShape(6.dp)),
                                        horizontalArrangement = Arrangement.Start,
                                        verticalAlignment = Alignment.Top
                                    ) {
                                        // The label is measured first, so the track Box after it
                                        // gets only the width left over in the row.
                                        Text(
                                            JsonUtils.getStringOrDefault(it, "name", ""),
                                            modifier = Modifier
                                                .background(AppTheme.colors.onBackground.copy(alpha = 0.5f))
                                                .padding(1.dp),
                                            color = AppTheme.colors.background.copy(alpha = 0.8f),
                                            style = AppTheme.typography.overline
                                        )
                                        // The track fills the remaining width at a light primary
                                        // tint. The inner Box draws the filled share of it at a
                                        // stronger tint.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxHeight()
                                                .fillMaxWidth()
                                                .background(AppTheme.colors.primary.copy(alpha = 0.2f)),
                                            contentAlignment = Alignment.TopStart
                                        ) {
                                            // "value" is a number in 0–100 read as a percentage,
                                            // so "75" fills 0.75 of the track width; a missing or
                                            // non-numeric value draws an empty track.
                                            Box(
                                                Modifier
                                                    .fillMaxWidth((JsonUtils.getStringOrDefault(it, "value", "").toFloatOrNull() ?: 0f) / 100f)
                                                    .fillMaxHeight()
                                                    .background(AppTheme.colors.primary.copy(alpha = 0.6f))
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // A single trailing item after all card rows, so this block always ends the list, even
        // when no cards were parsed.
        item {
            // The 20 dp vertical padding separates this block from the last card row and from the
            // list's end.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 6.dp, vertical = 20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Half the list width with a 2:3 width-to-height ratio, so the height is 1.5 times
                // the width. A 180 dp wide box is 270 dp tall.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(0.5F)
                        .aspectRatio(2F / 3)
                        .background(AppTheme.colors.onBackground.copy(alpha = 0.6f))
                        .clickable { },
                    contentAlignment = Alignment.Center
                ) {
                    // Caption text centred in the box, in a slightly faded background colour.
                    Text(
                        "AD 屏 广 告 位",
                        color = AppTheme.colors.background.copy(alpha = .8f),
                        style = AppTheme.typography.caption
                    )
                }
            }
        }
    }
}
