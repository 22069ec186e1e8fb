package eu.melvevan.player

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import app.media.CacheInterceptor
import app.ui.MainWebViewClient
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheInterceptorTest {
    private val base = "http://127.0.0.1:9"
    private lateinit var client: MainWebViewClient
    /**
     * The bytes run 1 to 10, so every slice has distinct content, and the "/10" in Content-Range
     * is this length.
     */
    private val bytes = ByteArray(10) { (it + 1).toByte() }

    @Before
    fun setUp() {
        Fixtures.reset()
        // A stored startup mode lets the activity load without the first-start dialog.
        Fixtures.prefs.edit().putString("server_url", base).putString("startup_mode", "manual").commit()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        client = MainWebViewClient(activity, activity.webView)
        Fixtures.mediaCache.mkdirs()
    }

    @After
    fun tearDown() = Fixtures.reset()

    /**
     * The file is named by cacheFileName, the same name the interceptor looks up.
     */
    private fun cache(url: String, content: ByteArray = bytes) =
        File(Fixtures.mediaCache, CacheInterceptor.cacheFileName(url)).apply { writeBytes(content) }

    private fun request(url: String, range: String? = null): WebResourceResponse? =
        client.shouldInterceptRequest(null, object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(url)
            override fun isForMainFrame() = false
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = range?.let { mapOf("Range" to it) } ?: emptyMap()
        })

    @Test
    fun cachedMediaIsServedWholeFromDisk() {
        // An upper-case extension and a query string still give "image/png".
        cache("$base/media/a.PNG?v=1")
        val response = request("$base/media/a.PNG?v=1")!!
        assertEquals(200, response.statusCode)
        assertEquals("image/png", response.mimeType)
        assertArrayEquals(bytes, response.data.readBytes())
    }

    @Test
    fun rangeRequestsGetPartialContent() {
        cache("$base/media/b.mp4")
        // Both range ends are inclusive: "bytes=2-5" covers indices 2 to 5, which is 4 bytes, so
        // copyOfRange ends at 6.
        val closed = request("$base/media/b.mp4", "bytes=2-5")!!
        assertEquals(206, closed.statusCode)
        assertEquals("bytes 2-5/10", closed.responseHeaders["Content-Range"])
        assertEquals("4", closed.responseHeaders["Content-Length"])
        assertArrayEquals(bytes.copyOfRange(2, 6), closed.data.readBytes())

        // An open-ended range runs to the last byte, index 9.
        val open = request("$base/media/b.mp4", "bytes=7-")!!
        assertEquals("bytes 7-9/10", open.responseHeaders["Content-Range"])
        assertArrayEquals(bytes.copyOfRange(7, 10), open.data.readBytes())
    }

    @Test
    fun emptyCachedFileIsDeletedAndLeftToTheNetwork() {
        // A zero-length cache file counts as missing. It is deleted and the request returns null.
        val file = cache("$base/media/c.webm", ByteArray(0))
        assertNull(request("$base/media/c.webm"))
        assertFalse(file.exists())
    }

    @Test
    fun requestsOutsideTheRulesGoToTheNetwork() {
        // Both files are cached, but another host and a non-media path are still not served from
        // disk.
        cache("http://other.example/media/a.png")
        cache("$base/player.html")
        assertNull(request("http://other.example/media/a.png"))
        assertNull(request("$base/player.html"))
    }
}
