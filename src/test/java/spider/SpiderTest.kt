/*
 * Plain JVM tests of fetching and list parsing through the site server. fetchHtml sends a URL to
 * the server under a path that begins with the host. It returns an empty string when the page is
 * missing or the server cannot be reached. SitePages turns a list page into media items.
 */
package spider

import app.media.SitePages
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import sitestub.SiteServer

class SpiderTest {
    private lateinit var server: MockWebServer

    @Before
    fun start() {
        server = SiteServer.start()
    }

    @After
    fun stop() {
        server.shutdown()
        System.clearProperty("obrovio.site")
    }

    @Test
    fun fetchesThroughTheSiteRewrite() {
        assertTrue(fetchHtml("https://paper.example/a/dart-1.html", defaultKeyword()).contains("<div class=\"content-box\">"))
        // The rewrite sends the host and path as the request path on the server.
        assertEquals("/paper.example/a/dart-1.html", server.takeRequest().path)
        // A missing page gives an empty string, not an exception.
        assertEquals("", fetchHtml("https://paper.example/a/none.html", defaultKeyword()))
        System.clearProperty("obrovio.site")
        // With the property cleared the fetch goes direct, and a refused connection also gives an
        // empty string.
        assertEquals("", fetchHtml("http://127.0.0.1:1/a.html", defaultKeyword()))
    }

    @Test
    fun listPagesTurnIntoMedia() {
        // Builds the URL for list page n, fetches it and parses it into media.
        val page = { n: Int -> SitePages.parse(fetchHtml("https://" + SitePages.listUrl("paper.example/list/dart.html", n), ""), "") }
        val medias = page(1)
        assertEquals(3, medias.size)
        assertEquals("经典飞镖", medias[0].title)
        assertEquals("https://paper.example/a/dart-1.html", medias[0].url)
        assertEquals("https://paper.example/img/p1.png", medias[0].icon)
        // The item's JSON stores the URL without its scheme.
        assertEquals("paper.example/a/dart-1.html", JSONObject(medias[0].json).getString("url"))
        // The list has no second page, so page 2 parses to nothing.
        assertTrue(page(2).isEmpty())
    }
}
