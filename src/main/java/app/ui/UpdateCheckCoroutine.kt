/*
 * Polls for update info on the IO dispatcher, then either asks the user to update or reports by
 * toast that the app is current.
 */
package app.ui

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import eu.melvevan.player.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun UpdateCheckCoroutine(activity: MainActivity): Unit {
    val response = withContext(Dispatchers.IO) { ApiPollCoroutine(activity) }
    val versionCode = response?.updateVersionCode
    val apkUrl = response?.updateApkUrl

    // Needs both fields and a code above 30: a null response or a code of 30 shows the toast,
    // while code 31 with a URL opens the dialog.
    if (versionCode != null && apkUrl != null && versionCode > 30) {
        // With setCancelable(false) only a button closes the dialog, and the negative button just
        // dismisses it.
        AlertDialog.Builder(activity)
            .setTitle("Нова версия")
            .setMessage("Налична е нова версия (код: $versionCode).\nТекуща версия: 0.3.3 (код: 30).\n\nИскате ли да актуализирате сега?")
            .setCancelable(false)
            // The activity's lifecycleScope cancels the download if the activity is destroyed.
            .setPositiveButton("Актуализирай", ConfirmUpdateListener(activity, versionCode, apkUrl))
            .setNegativeButton("Отмени", null)
            .create()
            .show()
    } else {
        Toast.makeText(activity, "Приложението е актуално (v0.3.3)", Toast.LENGTH_LONG).show()
    }
}
