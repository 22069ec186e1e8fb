/*
 * Clears the cache on the IO dispatcher, then toasts in the caller's context once clearing has
 * finished, so a throw while clearing skips the toast.
 */
package app.ui

import android.widget.Toast
import eu.melvevan.player.MainActivity
import eu.melvevan.player.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ClearCacheAndNotifyCoroutine(activity: MainActivity): Unit {
    withContext(Dispatchers.IO) { CacheClearCoroutine(activity) }
    Toast.makeText(activity, activity.getString(R.string.cache_cleared), Toast.LENGTH_SHORT).show()
}
