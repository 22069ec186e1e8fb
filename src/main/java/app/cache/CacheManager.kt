package app.cache

import android.util.Log
import eu.melvevan.player.api.SlideApiClient
import eu.melvevan.player.device.WatchdogService
import app.logging.DevicePrefs
import app.media.CacheInterceptor
import eu.melvevan.player.cache.CacheDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class CacheManager(
    @JvmField val watchdog: WatchdogService,
    val apiClient: SlideApiClient,
    val prefs: DevicePrefs
) {
    /** The media_cache folder, the database, its DAO and the download client, as CacheModuleFactory builds them. */
    @JvmField val cacheDir = lazy { CacheModuleFactory(this, 0).invoke() as File }
    @JvmField val database = lazy { CacheModuleFactory(this, 1).invoke() as CacheDatabase }
    val dao: CacheDao by lazy { CacheModuleFactory(this, 2).invoke() as CacheDao }
    val downloader: CacheClient by lazy { CacheModuleFactory(this, 3).invoke() as CacheClient }
    val keys: CacheKeys by lazy { CacheKeys() }

    /** True when every cached entry still has its file on disk (also when there are none). */
    suspend fun allFilesPresent(): Boolean {
        val entries = dao.getAllEntries()
        return entries.all { File(it.filePath).exists() }
    }

    suspend fun enforceSizeLimit() {
        val totalSize = dao.getTotalSize() ?: 0L
        // The Long literal keeps the math out of Int range: 2 * 1024^3 = 2147483648 bytes.
        if (totalSize <= 2 * 1024 * 1024 * 1024L) return // 2GB limit

        Log.i("Kiosk.Cache", "Cache over limit (${totalSize / 1024 / 1024}MB), evicting oldest files...")
        var currentSize = totalSize
        // Eviction follows the order that getAllEntries returns.
        val entries = dao.getAllEntries()
        for (entry in entries) {
            // Stop at 80% of the limit, about 1717986918 bytes, so the next sync has room.
            if (currentSize <= (2L * 1024 * 1024 * 1024 * 0.8)) break // Clear down to 80%
            val file = File(entry.filePath)
            // The size is reduced and the row dropped only when the file is gone, deleted now or
            // before, so the row and the file stay in step.
            if (file.delete() || !file.exists()) {
                currentSize -= entry.fileSize
                dao.delete(entry)
                Log.d("Kiosk.Cache", "Evicted: ${entry.cacheKey}")
            }
        }
    }

    fun isMediaUrl(url: String): Boolean {
        // The query string is stripped and case is ignored, so "a.PNG?x=1" counts as media.
        val pathPart = url.substringBefore("?").lowercase()
        return CacheInterceptor.cacheablePaths.any { pathPart.endsWith(it) }
    }
}

/** Downloads [url] into the client's folder as [fileName] through DownloadFileContinuation, off the main thread. */
@Suppress("UNCHECKED_CAST")
suspend fun CacheClient.downloadFile(url: String, fileName: String): File? =
    withContext(Dispatchers.IO, DownloadFileContinuation(this, fileName, url, null) as suspend CoroutineScope.() -> File?)
