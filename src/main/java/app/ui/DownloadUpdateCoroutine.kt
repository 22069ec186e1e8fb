/*
 * Shows a toast first, then runs the OTA check-and-download on the IO dispatcher and suspends
 * until that call returns.
 */
package app.ui

import android.widget.Toast
import eu.melvevan.player.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DownloadUpdateCoroutine(activity: MainActivity, versionCode: Int, apkUrl: String) {
    Toast.makeText(activity, "Изтегляне...", Toast.LENGTH_LONG).show()
    withContext(Dispatchers.IO) {
        OtaUpdateCoroutine(activity, versionCode, apkUrl)
    }
}
