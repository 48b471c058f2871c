// Stands in for the web sites that the spiders and HtmlGetter read: serves our sample pages from stubs/site/<host>/<path>.
package sitestub

import java.io.File
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer

/** `$obrovio.site/host/path?query` answers with the file stubs/site/host/path?query (named so literally), else 404. */
object SiteServer {
    private val types = mapOf("html" to "text/html; charset=utf-8", "png" to "image/png", "json" to "application/json; charset=utf-8")

    fun start(root: File = File("stubs/site")): MockWebServer = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                val file = File(root, request.path.orEmpty().removePrefix("/"))
                if (!file.isFile) return MockResponse().setResponseCode(404)
                return MockResponse().setHeader("Content-Type", types[file.extension] ?: "application/octet-stream")
                    .setBody(Buffer().write(file.readBytes()))
            }
        }
        start()
        System.setProperty("obrovio.site", url("/").toString().trimEnd('/'))
    }
}
