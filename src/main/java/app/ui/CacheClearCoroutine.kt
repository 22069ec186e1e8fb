/*
 * Wipes the media cache: deletes the files in media_cache, clears the cache database entries, then
 * nulls the stored content signature.
 */
package app.ui

import android.content.Context
import eu.melvevan.player.MainActivity
import eu.melvevan.player.cache.CacheDatabase
import java.io.File

suspend fun CacheClearCoroutine(activity: MainActivity): Unit {
    val cacheRoot = File(activity.getExternalFilesDir(null), "media_cache")
    // When listFiles returns null, as for a missing folder, no files are deleted.
    cacheRoot.listFiles()?.forEach { it.delete() }

    val db = CacheDatabase.getInstance(activity)
    db.entryDao().deleteAll()

    activity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE)
        .edit().putString("last_content_signature", null).apply()
}
