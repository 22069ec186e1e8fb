package eu.melvevan.player.ota

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInstaller
import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Downloads a newer APK into the app's storage and installs it through a PackageInstaller session,
 * whose status OtaInstallReceiver handles. Blocking: callers run it off the main thread.
 */
class OtaUpdater(private val context: Context) {
    private val client = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(120, TimeUnit.SECONDS)
        .build()

    fun checkAndDownload(versionCode: Int, apkUrl: String) {
        // Only a version code above 30 proceeds. A code of 30 itself is skipped.
        if (versionCode <= 30) {
            Log.i(TAG, "Version $versionCode is not newer than 30, nothing to install")
            return
        }
        val apk = File(context.filesDir, "update-$versionCode.apk")
        try {
            client.newCall(Request.Builder().url(apkUrl).build()).execute().use { response ->
                val body = response.body
                // The output file has not been opened yet, so nothing is left behind here.
                if (!response.isSuccessful || body == null) {
                    Log.e(TAG, "APK download failed: HTTP ${response.code}")
                    return
                }
                apk.outputStream().use { body.byteStream().copyTo(it) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "APK download failed: ${e.message}")
            // A partly written file is deleted so that a truncated APK is never handed to the
            // installer.
            apk.delete()
            return
        }
        Log.i(TAG, "Downloaded ${apk.length()} bytes of version $versionCode, installing")
        install(apk)
    }

    private fun install(apk: File) {
        val installer = context.packageManager.packageInstaller
        val params = PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL)
        val sessionId = installer.createSession(params)
        installer.openSession(sessionId).use { session ->
            session.openWrite("update.apk", 0, apk.length()).use { out ->
                apk.inputStream().use { it.copyTo(out) }
                // fsync forces the written bytes to storage before the stream closes and the
                // session commits.
                session.fsync(out)
            }
            // The session id as request code gives each session its own PendingIntent.
            // FLAG_MUTABLE lets the installer add its status extras to the intent.
            val status = PendingIntent.getBroadcast(
                context, sessionId, Intent(context, OtaInstallReceiver::class.java),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )
            // commit returns at once. The install result arrives later at OtaInstallReceiver.
            session.commit(status.intentSender)
        }
        Log.i(TAG, "Install session $sessionId committed")
    }

    private companion object {
        const val TAG = "MelveVan.OTA"
    }
}
