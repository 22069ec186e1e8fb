package app.ui

import android.content.Context
import eu.melvevan.player.MainActivity
import eu.melvevan.player.cache.CacheDatabase
import java.io.File

suspend fun CacheClearCoroutine(dashboardActivity: MainActivity): Unit {
    val cacheRoot    = File(dashboardActivity.getExternalFilesDir(null), "media_cache")
    // Null when the folder is missing; non-empty subfolders survive, since delete is not
    // recursive.
    cacheRoot.listFiles()?.forEach { it.delete() }

    val db = CacheDatabase.getInstance(dashboardActivity)
    db.entryDao().deleteAll()

    dashboardActivity.getSharedPreferences("melvevan_prefs", Context.MODE_PRIVATE)
        .edit().putString("last_content_signature", null).apply()
}
