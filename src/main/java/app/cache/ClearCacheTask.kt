/*
 * Wipes the media cache by deleting each entry's file and then every row.
 */
package app.cache

import android.util.Log
import androidx.core.content.edit
import java.io.File

class ClearCacheTask(private val manager: CacheManager) {
    suspend fun run(): Int {
        Log.i("Kiosk.Cache", "Clearing all cache...")
        val entries = manager.dao.getAllEntries()
        entries.forEach { File(it.filePath).delete() }
        manager.dao.deleteAll()
        // Clearing the signature forces the next sync to fetch the manifest again.
        manager.prefs.prefs.edit { putString("last_content_signature", null) }
        return Log.i("Kiosk.Cache", "Cache cleared")
    }
}
