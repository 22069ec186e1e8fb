/*
 * Brings the media cache in line with a content signature. A run is skipped when the saved
 * signature matches and every cached file is still on disk. Otherwise the task fetches the
 * manifest and gathers its distinct media URLs. It downloads each URL that lacks a live file,
 * records a row for it, and then trims the cache to its size limit.
 */
package app.cache

import android.util.Log
import androidx.core.content.edit
import java.io.File

class SyncCacheTask(
    private val manager: CacheManager,
    private val contentSignature: String
) {

    /** Returns true if new files were downloaded */
    suspend fun run(): Boolean {
        val lastSig = manager.prefs.prefs.getString("last_content_signature", null)
        // Both checks are needed, because a matching signature alone would miss files deleted from
        // disk.
        if (lastSig == contentSignature && manager.allFilesPresent()) {
            Log.d("Kiosk.Cache", "Signature unchanged, cache OK — no sync needed")
            return false
        }
        Log.i("Kiosk.Cache", "Content changed ($lastSig -> $contentSignature), fetching manifest...")

        val manifestObj = manager.apiClient.fetchManifest()
        if (manifestObj == null) {
            Log.w("Kiosk.Cache", "Could not fetch manifest")
            return false
        }

        // Each item can add its media URL and its thumbnail URL when they pass isMediaUrl, and the
        // set keeps one copy of a URL shared by several items.
        val urls = manifestObj.contents.mapNotNull { item ->
            listOfNotNull(item.media?.url, item.media?.thumbnailUrl)
                .filter { manager.isMediaUrl(it) }
        }.flatten().toSet().toList()

        Log.i("Kiosk.Cache", "Manifest has ${urls.size} media URLs to cache")

        var downloaded = 0
        var failed = 0
        for (url in urls) {
            val key = manager.keys.keyFor(url)
            val existing = manager.dao.getEntry(url)
            // A row whose file is missing falls through and is downloaded again, while a hit only
            // refreshes its last-accessed time.
            if (existing != null && File(existing.filePath).exists()) {
                manager.dao.updateLastAccessed(key, System.currentTimeMillis())
                continue
            }
            val file = manager.downloader.downloadFile(url, key)
            if (file != null) {
                // The type comes from the path's extension with the query removed, so
                // "clip.MP4?v=3" gives "video/mp4" and an unknown extension gives
                // "application/octet-stream".
                val mime = when {
                    url.substringBefore("?").lowercase().endsWith(".mp4") -> "video/mp4"
                    url.substringBefore("?").lowercase().endsWith(".webm") -> "video/webm"
                    url.substringBefore("?").lowercase().let {
                        it.endsWith(".jpg") || it.endsWith(".jpeg")
                    } -> "image/jpeg"
                    url.substringBefore("?").lowercase().endsWith(".png") -> "image/png"
                    url.substringBefore("?").lowercase().endsWith(".gif") -> "image/gif"
                    url.substringBefore("?").lowercase().endsWith(".webp") -> "image/webp"
                    else -> "application/octet-stream"
                }
                manager.dao.insert(
                    CacheEntry(
                        url,
                        key,
                        file.absolutePath,
                        file.length(),
                        mime,
                        System.currentTimeMillis(),
                        System.currentTimeMillis(),
                        contentSignature
                    )
                )
                downloaded++
            } else {
                failed++
            }
        }

        // The signature is saved only when every URL is cached, so a failed file is tried again
        // on the next run.
        if (failed == 0) manager.prefs.prefs.edit { putString("last_content_signature", contentSignature) }
        Log.i("Kiosk.Cache", "Cache sync complete: $downloaded new files downloaded")
        // Eviction runs even after a partial sync.
        manager.enforceSizeLimit()
        // A run where every URL was already cached returns false.
        return downloaded > 0
    }
}
