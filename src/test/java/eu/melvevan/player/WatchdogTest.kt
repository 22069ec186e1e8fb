package eu.melvevan.player

import app.logging.AppLog
import eu.melvevan.player.device.WatchdogService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ServiceController
import stub.SignageServer

@RunWith(RobolectricTestRunner::class)
class WatchdogTest {
    private lateinit var server: SignageServer
    private var service: ServiceController<WatchdogService>? = null

    @Before
    fun setUp() {
        Fixtures.reset()
        server = Fixtures.server()
        // logs_mode "lifecycle" turns log upload on, which the first test waits for.
        Fixtures.pointAt(server, logsMode = "lifecycle")
    }

    @After
    fun tearDown() {
        service?.destroy()
        server.stop()
        Fixtures.reset()
    }

    @Test
    fun pollRoundSyncsTheManifestMediaAndUploadsTheLog() {
        // Appended before the service starts, so the first upload must carry it.
        AppLog.append("Main", "started")
        service = Robolectric.buildService(WatchdogService::class.java).create()
        Fixtures.waitFor { server.receivedLogs.isNotEmpty() }

        assertEquals(1, server.polls)
        assertEquals(2, Fixtures.mediaCache.listFiles()!!.size)
        assertTrue(server.receivedLogs.single().endsWith("[Main] started"))
    }

    @Test
    fun newerClearCacheCommandEmptiesTheCacheOnce() {
        // 5 is newer than the stored 0, so the cache is cleared. Storing 5 afterwards keeps later
        // polls with the same value from clearing it again.
        server.clearCacheAt = 5L
        service = Robolectric.buildService(WatchdogService::class.java).create()
        Fixtures.waitFor { Fixtures.prefs.getLong("last_clear_cache_at", 0) == 5L }

        assertEquals(0, Fixtures.mediaCache.listFiles()!!.size)
        assertEquals(null, Fixtures.prefs.getString("last_content_signature", null))
    }
}
