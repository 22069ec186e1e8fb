package eu.melvevan.player

import app.cache.CacheEntry
import app.cache.CacheManager
import app.cache.ClearCacheTask
import app.cache.SyncCacheTask
import app.logging.DevicePrefs
import eu.melvevan.player.api.SlideApiClient
import eu.melvevan.player.device.WatchdogService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stub.SignageServer
import app.cache.CacheKeys
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CacheStoreTest {
    private lateinit var server: SignageServer
    private lateinit var manager: CacheManager

    @Before
    fun setUp() {
        Fixtures.reset()
        server = Fixtures.server()
        Fixtures.pointAt(server)
        val prefs = DevicePrefs(Fixtures.app)
        // buildService().get() does not call onCreate, so no poll loop runs alongside the test.
        manager = CacheManager(Robolectric.buildService(WatchdogService::class.java).get(), SlideApiClient(prefs), prefs)
    }

    @After
    fun tearDown() {
        server.stop()
        Fixtures.reset()
    }

    @Test
    fun syncDownloadsEachMediaUrlOnceAndSkipsAnUnchangedSignature() = runBlocking {
        // The manifest names a.png twice (image and thumbnail), b.mp4 once, and a link page. Two
        // entries means the repeat URL was fetched once and the link was not cached.
        assertTrue(SyncCacheTask(manager, "sig-1").run())

        val entries = manager.dao.getAllEntries()
        assertEquals(2, entries.size)
        val video = entries.single { it.url.endsWith("b.mp4") }
        assertEquals("video/mp4", video.mimeType)
        // Fixtures writes b.mp4 as 20 bytes.
        assertEquals(20L, video.fileSize)
        assertEquals(File(Fixtures.mediaCache, CacheKeys().keyFor(video.url)).absolutePath, video.filePath)
        assertEquals(2, Fixtures.mediaCache.listFiles()!!.size)
        assertEquals("sig-1", Fixtures.prefs.getString("last_content_signature", null))

        // The same signature with every file present returns false, meaning there was nothing to
        // do.
        assertFalse(SyncCacheTask(manager, "sig-1").run())
    }

    @Test
    fun syncFetchesAgainWhenACachedFileIsGoneAndTouchesTheOthers() = runBlocking {
        SyncCacheTask(manager, "sig-1").run()
        val (entry, other) = manager.dao.getAllEntries()
        File(entry.filePath).delete()
        // The sleep lets the next run's timestamps exceed the ones just read.
        Thread.sleep(5)

        assertTrue(SyncCacheTask(manager, "sig-1").run())
        assertTrue(File(entry.filePath).exists())
        assertTrue(manager.dao.getEntry(other.url)!!.lastUsedAt > other.lastUsedAt)
    }

    @Test
    fun syncKeepsTheOldSignatureWhileTheManifestOrAFileIsMissing() = runBlocking {
        val video = File(Fixtures.serverDir, "media/b.mp4")
        val bytes = video.readBytes()
        video.delete()
        // A run with a failed file still returns true but does not store the new signature, so the
        // next run tries again.
        assertTrue(SyncCacheTask(manager, "sig-2").run())
        assertNull(Fixtures.prefs.getString("last_content_signature", null))
        video.writeBytes(bytes)
        assertTrue("the failed file is fetched on the next run", SyncCacheTask(manager, "sig-2").run())
        assertEquals(2, manager.dao.getAllEntries().size)
        assertEquals("sig-2", Fixtures.prefs.getString("last_content_signature", null))

        server.stop()
        // With the server stopped, the run returns false and the last stored signature stays.
        assertFalse(SyncCacheTask(manager, "sig-3").run())
        assertEquals("sig-2", Fixtures.prefs.getString("last_content_signature", null))
    }

    @Test
    fun evictionDeletesLeastRecentlyUsedFilesDownToEightyPercent() = runBlocking {
        // Each entry records 1 GB while its file holds one byte, so eviction works from recorded
        // sizes. The seventh field, 1 to 3, decides which entries go first.
        val gb = 1024L * 1024 * 1024
        Fixtures.mediaCache.mkdirs()
        val files = (1..3).map { n ->
            File(Fixtures.mediaCache, "f$n").apply { writeText("x") }.also {
                manager.dao.insert(CacheEntry("u$n", "f$n", it.absolutePath, gb, "video/mp4", 0, n.toLong(), "s"))
            }
        }
        manager.enforceSizeLimit()
        assertEquals(listOf(false, false, true), files.map { it.exists() })
        assertEquals(listOf("u3"), manager.dao.getAllEntries().map { it.url })

        // A second run finds the cache within the limit and deletes nothing more.
        manager.enforceSizeLimit()
        assertTrue(files[2].exists())
    }

    @Test
    fun clearCacheTaskEmptiesFolderTableAndSignature() = runBlocking {
        SyncCacheTask(manager, "sig-1").run()
        // Clearing also drops the stored signature, so the next sync downloads everything again.
        ClearCacheTask(manager).run()
        assertEquals(0, manager.dao.getAllEntries().size)
        assertEquals(0, Fixtures.mediaCache.listFiles()!!.size)
        assertNull(Fixtures.prefs.getString("last_content_signature", null))
    }
}
