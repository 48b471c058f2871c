/*
 * A full-screen page with an untitled back bar and a scrolling TextView that renders the html
 * state through HtmlCompat.
 */
package app.web

import android.widget.TextView
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.HtmlCompat
import app.common.TitleBar

/** Shows [html] as formatted text (empty until it arrives), under a back control that calls [onBack]. */
@Composable
fun HtmlWithText(html: MutableState<String>, onBack: () -> Unit) {
    Column(Modifier.fillMaxSize()) {
        TitleBar(content = "", cancelTitle = true, onBack = onBack)
        // update reads html.value, so a new value re-runs it and re-parses the text;
        // verticalScroll comes before padding, so the padding scrolls with the text.
        AndroidView(
            factory = { TextView(it) },
            modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(12.dp),
            update = { it.text = HtmlCompat.fromHtml(html.value, HtmlCompat.FROM_HTML_MODE_COMPACT) }
        )
    }
}
