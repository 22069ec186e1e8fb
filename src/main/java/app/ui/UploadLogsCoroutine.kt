/*
 * Runs the block that SendLogsJob returns on the IO dispatcher, then reports the outcome by toast.
 */
package app.ui

import android.widget.Toast
import app.logging.AppLog
import eu.melvevan.player.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UploadLogsCoroutine(activity: MainActivity, logs: List<String>): Unit {
    @Suppress("UNCHECKED_CAST")
    val ok = withContext(Dispatchers.IO, SendLogsJob(activity, logs, null) as suspend CoroutineScope.() -> Boolean)

    // AppLog is cleared only on success, and the toast counts the passed list, so 12 lines report
    // 12.
    if (ok) {
        AppLog.clear()
        Toast.makeText(activity, "Изпратено (${logs.size} реда) — логовете са изчистени", Toast.LENGTH_LONG).show()
    } else {
        Toast.makeText(activity, "Грешка при изпращане", Toast.LENGTH_LONG).show()
    }
}
