/*
 * Renders a tab that reads a JSON array of titles from an asset, then shows a content area over a
 * grid of title buttons, six per row. Two remembered states drive the tab. searchValue holds the
 * selected title's url and searchTag holds the selected tag. While searchValue is blank, the area
 * shows PlaneListScreen with a row of tag chips. Clicking a title stores its url, which swaps in
 * ObroVioListScreen. The plane icon clears the url again. detailInfo is handed unchanged to
 * whichever child screen is shown.
 */
package app.obrovio

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.ad.AssetReader
import app.animation.AssetIcon
import app.animation.HandSpacer
import app.animation.RowSplit
import com.lanmetec.component.JsonUtils
import org.json.JSONArray
import org.json.JSONObject

@ExperimentalFoundationApi
@ExperimentalMaterialApi
@Composable
fun ObroVioTabScreen(detailInfo: MutableState<String>) {
    val titlesJson = remember { mutableStateOf("") }

    // The key is a constant, so the asset is read once when the screen enters composition, not on
    // every recomposition.
    LaunchedEffect("loader") {

        titlesJson.value = AssetReader().read("paper/json/titles.json").readText(null)
    }

    // Until the asset text arrives, nothing below this line is composed.
    if (titlesJson.value.isBlank())
        return
    val searchValue = remember { mutableStateOf("") }
    val searchTag = remember { mutableStateOf("") }

    // titleList is not remembered, so the JSON is parsed again on every recomposition. runCatching
    // swallows a parse failure, which leaves the list empty and the grid without rows.
    val titleList = mutableListOf<JSONObject>()
    runCatching {
        val jsonArray = JSONArray(titlesJson.value)

        JsonUtils.forEachObject(jsonArray) {
            titleList.add(it)
        }
    }

    log { "titleJson SIZE = ${titleList.size} ${titlesJson.value}" }
    titleList.forEach {
        log { "titleJson SIZE = $it" }
    }

    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        // weight(1f) gives this box whatever height the title rows below leave over.
        Box(
            Modifier.weight(1f).fillMaxWidth().padding(start = 12.dp, end = 12.dp),
            contentAlignment = Alignment.BottomCenter
        ) {
            // A blank searchValue shows the plane list filtered by searchTag. Any other value
            // shows ObroVioList for that title's url.
            if (searchValue.value.isBlank()) {
                PlaneListScreen(detailInfo, searchTag)
            } else {
                ObroVioListScreen(detailInfo, searchValue)
            }
            // Decides both the icon colours and whether the tag chips appear.
            val noTitleSelected = searchValue.value == ""

            Row(
                modifier = Modifier.padding(bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceAround
            ) {

                // With a title selected, the plane icon is dimmed to half-alpha onBackground.
                // Otherwise its tint is null.
                val iconCol = if (noTitleSelected) {
                    null
                } else {
                    MaterialTheme.colors.onBackground.copy(alpha = 0.5f)
                }
                val roundCol = if (noTitleSelected) {
                    MaterialTheme.colors.primary
                } else {
                    MaterialTheme.colors.onBackground
                }
                // clickable comes before clip, so the hit area is the full 42dp square rather than
                // the circle. Clicking resets searchValue, which returns the box to the plane
                // list.
                val iconMod = Modifier
                    .size(42.dp)
                    .clickable { searchValue.value = "" }
                    .clip(CircleShape)
                    .background(roundCol.copy(alpha = 0.5f))
                    .border(1.dp, MaterialTheme.colors.background, CircleShape)
                    .padding(8.dp)
                AssetIcon(
                    "res/ic_paper_plane.png",
                    iconMod,
                    tint = iconCol
                )
                if (noTitleSelected) {
                    // Four tag names split on ';'. Each chip stores its name in searchTag, and the
                    // chip equal to the current tag is drawn in the primary colour.
                    val listTags = "滞空;速度;距离;特技".split(";")
                    listTags.forEach { name ->
                        HandSpacer()
                        val curTag = searchTag.value
                        val tagCol = if (curTag == name) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.onBackground
                        }
                        val roundMod = Modifier
                            .size(42.dp)
                            .clickable { searchTag.value = name }
                            .clip(CircleShape)
                            .background(tagCol.copy(alpha = 0.5f))
                            .border(1.dp, MaterialTheme.colors.background, CircleShape)
                        Box(roundMod, contentAlignment = Alignment.Center) {
                            Text(
                                text = name,
                                Modifier,
                                color = MaterialTheme.colors.background.copy(alpha = 1F),
                                style = MaterialTheme.typography.subtitle1
                            )
                        }
                    }
                }
            }
        }
        val endIndex = titleList.lastIndex
        val rowsNum = endIndex / 6 + 1
        repeat(rowsNum) { rowIndex ->

            val rowList = mutableListOf<JSONObject>()
            val rowStart = rowIndex * 6
            val rowEnd = rowStart + 6
            (rowStart until rowEnd).forEach {
                // Stops the last row from reading past the list when the title count is not a
                // multiple of 6.
                if (it <= endIndex)
                    rowList.add(titleList[it])
            }
            if (rowList.isEmpty())
                return@repeat

            RowSplit(6, 0) { idx ->
                val title = rowList.getOrNull(idx)
                if (title != null) {
                    val selectedUrl = searchValue.value
                    // Highlights the cell whose url matches the current selection with a faint
                    // primary background.
                    val isCur = selectedUrl == JsonUtils.asString(title, "url", "")
                    val roundMod = Modifier
                        .fillMaxSize()
                        .clickable {
                            // The handler blanks searchValue and then sets the title's url. After
                            // the click the state holds the url, which shows ObroVioListScreen for
                            // that title.
                            searchValue.value = ""
                            searchValue.value = JsonUtils.asString(title, "url", "")
                        }
                        .clip(MaterialTheme.shapes.large)
                        .background(MaterialTheme.colors.primary.copy(alpha = if (isCur) 0.1f else 0f))
                        .padding(start = 2.dp, top = 6.dp, end = 2.dp, bottom = 6.dp)
                    // A missing "name" or "url" key falls back to an empty string.
                    Text(
                        JsonUtils.asString(title, "name", ""),
                        modifier = roundMod,
                        maxLines = 1,
                        textAlign = TextAlign.Center,
                        color = MaterialTheme.colors.onBackground.copy(alpha = 0.8f),
                        style = MaterialTheme.typography.button
                    )
                }
            }
        }
    }
}
