/*
 * Holds an HTML string that load fills by fetching a URL on the IO dispatcher and replaceImages
 * then rewrites. Both return this, so calls chain, such as load followed by replaceImages.
 */
package app.media

import com.lanmetec.component.ServiceLocator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import spider.defaultKeyword
import spider.fetchHtml

class HtmlGetter(mHtml: String = "") {
    var html = mHtml
    val imgStyle = "<img style=\"max-width:100%;\" height=\"auto\" "
    suspend fun load(url:String, keyword:String=defaultKeyword()) : HtmlGetter{
        withContext(Dispatchers.IO){
            html = fetchHtml(url, keyword)
        }
        return this
    }

    /**
     * Rewrites every <img> tag whose source starts with "http" so that it carries [imgStyle].
     */
    fun replaceImages(): HtmlGetter {
        // Group 1 is the first quoted value starting with http, quotes included, whichever
        // attribute holds it; the whole tag is rebuilt from it.
        val imgPattern = Regex("<img .*?(\"http.*?\").*?>")
        var lastReplacement=""
        var lastTag=""
        html = imgPattern.replace(html){ tagContent ->
                lastTag = tagContent.groupValues[0]
                lastReplacement = imgStyle + " src=" + tagContent.groupValues[1] + " >"
                lastReplacement
            }
        // Logs only the last match; both strings stay empty when nothing matched.
        logger.log { "replace $lastTag to $lastReplacement" }
        return this
    }
    private val logger by ServiceLocator.getLogger("HtmlGetter")
}
